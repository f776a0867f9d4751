package com.daltedex.compat;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for creating the appropriate VersionAdapter.
 */
public final class VersionAdapterFactory {

    /**
     * Starts as a ModernVersionAdapter, so get() has an adapter before any set() call.
     */
    private static VersionAdapter INSTANCE = new ModernVersionAdapter();

    /**
     * Get the singleton VersionAdapter instance.
     *
     * @return the adapter
     */
    @NotNull
    public static VersionAdapter get() {
        return INSTANCE;
    }

    /**
     * Set the adapter instance.
     *
     * @param adapter the adapter to use
     */
    public static void set(@NotNull VersionAdapter adapter) {
        // Later get() calls see the new adapter. References already taken keep the old one.
        INSTANCE = adapter;
    }
}
