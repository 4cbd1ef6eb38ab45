package unnamed;

import java.util.WeakHashMap;

/**
 * Shared static state: a thread-local slot, a weak map and a lock object.
 */
public abstract class WeakCaches
{
	/**
	 * All three fields are static and shared by every caller. Only threadLocal holds per-thread
	 * values.
	 */
	public static final ThreadLocal threadLocal = new ThreadLocal<>();
	/**
	 * Entries disappear once their keys are no longer strongly reachable.
	 */
	public static final WeakHashMap weakCache = new WeakHashMap<>(0);
	public static final Object lock = new Object();
}
