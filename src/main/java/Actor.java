/**
 * Abstract base with no behaviour, only fields subclasses share: position, size, hp, speed,
 * damage, flags, state, timer and frame bytes.
 */
public abstract class Actor {
	public byte type;

	public int x;

	public int y;

	public int width;

	public int height;

	byte layer;

	public short hp;

	public short speed;

	public short damage;

	public boolean visible;

	public boolean alive;

	public boolean facingLeft;

	public byte state;

	public int timer;

	public byte[] data;

	public byte[][] frames;

	public byte direction;
}
