/*
 * Shows a logo screen first and hands it the game thread instead of starting that thread here. On
 * that thread, run switches to the game canvas, creates the music player and repaints every
 * frameDelay milliseconds until GameCanvas.pictureDone is set. It then asks the platform to open a
 * fixed web address if GameCanvas.pictureConfirmed is set, and ends the MIDlet. pauseApp and any
 * later startApp pass hide and show notifications to the canvas.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import splash.LogoCanvas;

public class GameMIDlet extends MIDlet implements Runnable {
	private static GameMIDlet instance;

	private GameCanvas canvas;
	private Thread thread;

	/**
	 * Milliseconds slept between repaints while waiting for GameCanvas.pictureDone.
	 */
	private static short frameDelay = 100;

	private boolean firstStart;

	public GameMIDlet() {
		this.canvas = new GameCanvas();
		this.firstStart = true;

		// Static so that run can end the MIDlet; it is set to null after notifyDestroyed.
		instance = this;
	}

	public void destroyApp(boolean unconditional) {
	}

	public void pauseApp() {
		this.canvas.hideNotify();
	}

	public void startApp() {
		if (this.firstStart) {
			this.firstStart = false;
			this.thread = new Thread(this);

			LogoCanvas logoCanvas = new LogoCanvas(this.thread, 240, 320, false, "/logo.png", 0);
			Display.getDisplay(this).setCurrent(logoCanvas);
		} else {
			this.canvas.showNotify();
		}
	}

	public void run() {
		Display.getDisplay(this).setCurrent(this.canvas);

		this.canvas.sound = new MusicPlayer();
		// soundOn is set to 1 (off) when the logo screen was muted and to 0 (on) otherwise.
		GameCanvas.soundOn = LogoCanvas.muted ? 1 : 0;

		while (true) {
			try {
				while (!GameCanvas.pictureDone) {
					Thread.sleep(frameDelay);
					this.canvas.repaint();
				}
			} catch (Exception e) {
				continue;
			}
			if (GameCanvas.pictureConfirmed)
				try {
					platformRequest("http://portal.example/gamecms/go/jpgd");
				} catch (Exception e) {
					e.printStackTrace();
				}
			instance.destroyApp(true);
			instance.notifyDestroyed();
			instance = null;

			return;
		}
	}
}
