/*
 * Answers javax.sound.sampled queries with dynamic proxies. getMixer builds a Mixer proxy, whose
 * getLine builds a SourceDataLine proxy, and one handler class serves both by switching on the
 * method name. Each proxy has its own handler and therefore its own format, which open can set.
 * write uses that format to sleep for the time the bytes would take to play, which paces the
 * caller like real output.
 */
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.spi.MixerProvider;

/**
 * Test stand-in for a sound card, which the test machines do not have: one mixer whose output
 * line takes the audio, waits as long as it would take to play and drops it. With it the MIDI
 * player that MicroEmulator gives the game can open and start.
 */
public class SilentMixerProvider extends MixerProvider {
	/**
	 * The subclass is anonymous because Mixer.Info's constructor is protected.
	 */
	private static final Mixer.Info INFO = new Mixer.Info("Silent", "tests", "drops the audio", "1") {
	};

	public Mixer.Info[] getMixerInfo() {
		return new Mixer.Info[] { INFO };
	}

	/**
	 * Ignores info and builds a new proxy on every call.
	 */
	public Mixer getMixer(Mixer.Info info) {
		return (Mixer) proxy(Mixer.class);
	}

	private static Object proxy(Class type) {
		return Proxy.newProxyInstance(SilentMixerProvider.class.getClassLoader(), new Class[] { type },
				new InvocationHandler() {
					private AudioFormat format = new AudioFormat(44100, 16, 2, true, false);

					public Object invoke(Object self, Method m, Object[] args) throws Exception {
						String name = m.getName();
						// Built on each call from the current format, so a line opened with
						// another format reports the new one.
						Line.Info line = new DataLine.Info(SourceDataLine.class, format);
						if (name.equals("getMixerInfo")) return INFO;
						if (name.equals("getLineInfo")) return line;
						if (name.equals("getSourceLineInfo")) return new Line.Info[] { line };
						if (name.equals("getTargetLineInfo")) return new Line.Info[0];
						if (name.equals("getSourceLines") || name.equals("getTargetLines")) return new Line[0];
						// Only SourceDataLine requests are supported.
						if (name.equals("isLineSupported")) return ((Line.Info) args[0]).getLineClass() == SourceDataLine.class;
						if (name.equals("getLine")) return proxy(SourceDataLine.class);
						if (name.equals("getControls")) return new Control[0];
						if (name.equals("getControl")) throw new IllegalArgumentException("no controls");
						// open(format) or open(format, size) replaces the format; plain open keeps
						// the default of 44.1 kHz, 16-bit stereo.
						if (name.equals("open") && args != null && args.length > 0) format = (AudioFormat) args[0];
						if (name.equals("getFormat")) return format;
						if (name.equals("getBufferSize") || name.equals("available")) return 4096;
						if (name.equals("write")) {
							// The wait in ms is 1000 × bytes ÷ frame size ÷ frame rate. For
							// example, 4096 bytes at 4 bytes a frame and 44100 Hz make 1024
							// frames, about 23 ms, after which all bytes are reported written.
							Thread.sleep((long) (1000L * (Integer) args[2] / format.getFrameSize() / format.getFrameRate()));
							return args[2];
						}
						if (name.equals("isOpen") || name.equals("isRunning") || name.equals("isActive")) return true;
						if (name.equals("getMaxLines")) return AudioSystem.NOT_SPECIFIED;
						if (name.equals("getLevel")) return (float) AudioSystem.NOT_SPECIFIED;
						// Object's hashCode and equals also reach the handler through the proxy,
						// so they are answered by identity.
						if (name.equals("hashCode")) return System.identityHashCode(self);
						if (name.equals("equals")) return self == args[0];
						Class r = m.getReturnType();
						// Other methods get false, 0 or 0L by return type and null otherwise; for
						// void methods such as start, stop and close, the null is ignored.
						return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : r == long.class ? 0L : null;
					}
				});
	}
}
