package splash;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for the publisher's logo-screen library, which cannot be had. It draws the logo image
 * centred on black, asks whether to play sound (left soft key or fire = yes, right soft key = no),
 * records the answer in muted and then starts the thread it was handed, exactly once.
 */
public class LogoCanvas extends Canvas {
	public static boolean muted;

	private final Thread next;

	private final int width;

	private final int height;

	private Image logo;

	private boolean started;

	public LogoCanvas(Thread next, int width, int height, boolean unused, String imagePath, int unusedValue) {
		this.next = next;
		this.width = width;
		this.height = height;
		setFullScreenMode(true);
		try {
			this.logo = Image.createImage(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, this.width, this.height);
		if (this.logo != null) {
			g.drawImage(this.logo, this.width / 2, this.height / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setColor(0xFFFFFF);
		g.drawString("开启声音?", this.width / 2, this.height - 40, Graphics.HCENTER | Graphics.TOP);
		g.drawString("是", 2, this.height - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.drawString("否", this.width - 2, this.height - 2, Graphics.RIGHT | Graphics.BOTTOM);
	}

	protected void keyPressed(int key) {
		if (key == -6 || key == -5) {
			answer(false);
		} else if (key == -7) {
			answer(true);
		}
	}

	private synchronized void answer(boolean mute) {
		if (this.started) {
			return;
		}
		this.started = true;
		muted = mute;
		this.next.start();
	}
}
