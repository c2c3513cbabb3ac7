package com.syledor.tapatalkpro.ics.slidingMenu.login;

/**
 * Holds the shared {@link ForumLoginManager} instance, created when this class is first loaded.
 */
final class SharedInstanceHolder {
    /**
     * The JVM runs this initializer once, so every thread shares one instance.
     */
    static ForumLoginManager defaults = new ForumLoginManager();
}
