/*
 * Immutable settings snapshot built by DalteDexConfigLoader and replaced as a whole on reload.
 */
package com.daltedex.config;

import java.util.List;

public record DalteDexConfig(
        int privateDurationSeconds,
        boolean privateExpiryEnabled,
        boolean actionbarEnabled,
        boolean soundsEnabled,
        boolean particlesEnabled,
        boolean privateOrbGlowEnabled,
        boolean disablePrivateOrbMerge,
        String privateMessage,
        String sharedMessage,
        String reloadMessage,
        String noPermissionMessage,
        List<String> infoMessages,
        String privateSound,
        String sharedSound,
        String privateParticle,
        String sharedParticle
) {
    /**
     * Negative seconds count as zero, and the value is widened to long before multiplying so it
     * cannot overflow an int; 10 seconds gives 10000.
     */
    public long privateDurationMillis() {
        return Math.max(0L, privateDurationSeconds) * 1000L;
    }
}
