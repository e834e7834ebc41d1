/*
 * Loops a single MIDI resource through static Player slots. The constructor loads and prefetches
 * each slot. play does nothing unless GameCanvas.soundOn is 0; otherwise it rebuilds slot 0 if
 * release cleared it and starts it. stopAll stops every player, and release closes the players and
 * empties their slots. Because all of this state is static, every instance and every static call
 * works on the same players.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {
	private static String[] soundFiles = { "Peace3.mid" };

	private static String[] mimeTypes = { "audio/midi" };

	private static Player[] players = new Player[1];

	private static boolean playing;

	public MusicPlayer() {
		for (int i = 0; i < players.length; i++) {
			InputStream inputStream = getClass().getResourceAsStream("/" + soundFiles[i]);
			try {
				players[i] = Manager.createPlayer(inputStream, mimeTypes[i]);
				players[i].realize();
				players[i].prefetch();
				// A loop count of -1 repeats the track until it is stopped.
				players[i].setLoopCount(-1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean isPlaying() {
		return playing;
	}

	// Always plays the first track; the argument is not used
	public static void play(int track) {
		if (GameCanvas.soundOn != 0)
			return;
		for (int i = 0; i < players.length; i++) {
			try {
				if ((i != 0) && (players[i] != null))
					players[i].stop();
			} catch (Exception e) {
			}
		}
		try {
			if (players[0] == null) {
				// release sets slots to null, so the player is rebuilt here with the same settings
				// the constructor uses.
				InputStream inputStream = "".getClass().getResourceAsStream("/" + soundFiles[0]);
				try {
					players[0] = Manager.createPlayer(inputStream, mimeTypes[0]);
					players[0].realize();
					players[0].prefetch();
					players[0].setLoopCount(-1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// A track that is already playing is not restarted.
			if (players[0].getState() != Player.STARTED) {
				players[0].start();
				playing = true;
			}
		} catch (MediaException e) {
		} catch (Exception e) {
		}
	}

	public static final void stopAll() {
		// Cleared before stopping, so isPlaying reports false even if a stop throws.
		playing = false;
		for (int i = 0; i < players.length; i++)
			try {
				if (players[i] != null)
					players[i].stop();
			} catch (Exception e) {
			}
	}

	public static final void release() {
		for (int i = 0; i < players.length; i++)
			if (players[i] != null) {
				players[i].close();
				players[i] = null;
			}
	}
}
