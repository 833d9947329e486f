/*
 * One-way process-wide flag: once markInitialized runs, isInitialized returns true, and nothing
 * here resets it.
 */
package rendaria;

public final class InitializationFlag {

	private static boolean initialized = false;

	public static void markInitialized() {
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

}
