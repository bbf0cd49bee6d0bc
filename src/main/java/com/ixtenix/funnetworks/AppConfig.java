/*
 * Holds the compile-time DEBUG switch. The private constructor keeps the class from being created.
 */
package com.ixtenix.funnetworks;

public final class AppConfig {
    /** Debug build: the ads run in their debug mode. */
    public static final boolean DEBUG = false;

    private AppConfig() {
    }
}
