package app.event;

/**
 * Event priorities; copyValues returns a separate array of all three constants on each call.
 */
public enum Priority {
	DEFAULT,
	VERY_LOW,
	HIGHEST;

	public static Priority[] copyValues() {
		return (Priority[])values().clone();
	}
}
