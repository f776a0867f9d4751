/*
 * Immutable ownership record for an orb: its owner, its creation time in epoch milliseconds, and
 * whether it is shared.
 */
package com.daltedex.api;

import java.time.Duration;
import java.time.Instant;
import java.util.UUID;

public record OrbOwnership(UUID ownerId, long createdAtMillis, boolean shared) {
    public boolean privateOrb() {
        return !shared;
    }

    /**
     * Negative when now is earlier than createdAtMillis.
     */
    public Duration age(Instant now) {
        return Duration.between(Instant.ofEpochMilli(createdAtMillis), now);
    }
}
