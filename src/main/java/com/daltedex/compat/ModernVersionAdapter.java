package com.daltedex.compat;

/**
 * The adapter for current servers: the interface's defaults do the work.
 */
public final class ModernVersionAdapter implements VersionAdapter {
}
