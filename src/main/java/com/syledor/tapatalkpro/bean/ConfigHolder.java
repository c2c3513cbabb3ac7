package com.syledor.tapatalkpro.bean;

/**
 * Holds the shared AccountManager instance, created when this class is first loaded.
 */
final class ConfigHolder {
	/**
	 * Created once, when the JVM first loads this holder class.
	 */
	static final AccountManager DEFAULT_INSTANCE = new AccountManager();
	
}
