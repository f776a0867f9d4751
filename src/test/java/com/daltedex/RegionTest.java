package com.daltedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltedex.region.RegionManager;

import java.util.List;

import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class RegionTest extends ServerTest {
    private void assertThrowCancelledThenGoesAheadAfter(String... change) {
        assertTrue(run("throw alice 3").contains("alice's throw was cancelled"));
        assertTrue(orbs().isEmpty());
        run(change);
        run("throw alice 3");
        assertEquals(1, orbs().size());
    }

    @Test
    void aDisabledWorldLetsThrowsGoAheadAfterReload() throws Exception {
        start(true, true);
        setConfig("settings.disabled-worlds", List.of("world_nether"));
        run("/daltedex reload", "join alice", "tp alice 0 64 0 world_nether", "throw alice 3");
        assertTrue(plugin().regionManager().isPrivacyDisabled(server.getPlayerExact("alice").getLocation()));
        assertEquals(1, orbs().size());
    }

    @Test
    void aWorldGuardRegionDenyingPrivacyCancelsThrowsInsideIt() throws Exception {
        start(true, true);
        run("join alice", "tp alice 0 64 0 world_nether", "region spawn world_nether -5 0 -5 5 255 5 daltedex-privacy=deny daltedex-collect=deny");
        Player alice = server.getPlayerExact("alice");
        RegionManager regions = plugin().regionManager();
        assertTrue(regions.isPrivacyDisabled(alice.getLocation()));
        assertFalse(regions.canCollectPrivateXP(alice, alice.getLocation()));
        assertThrowCancelledThenGoesAheadAfter("tp alice 20 64 20");
        assertFalse(regions.isPrivacyDisabled(alice.getLocation()));
    }

    @Test
    void anotherPlayersClaimCancelsThrowsWithoutBuildTrust() throws Exception {
        start(true, true);
        run("join alice", "join bob", "claim home bob world -5 -5 5 5 exp-privacy-off");
        Player alice = server.getPlayerExact("alice");
        RegionManager regions = plugin().regionManager();
        assertTrue(regions.isPrivacyDisabled(alice.getLocation()));
        assertFalse(regions.canCollectPrivateXP(alice, alice.getLocation()));
        run("trust home alice access");
        assertTrue(regions.canCollectPrivateXP(alice, alice.getLocation()));
        assertThrowCancelledThenGoesAheadAfter("trust home alice build");
    }

    @Test
    void withoutWorldGuardOrGriefPreventionTheHooksStayOff() throws Exception {
        start(true, false);
        String out = run("join alice", "throw alice 3");
        assertFalse(out.contains("integration enabled"));
        assertEquals(1, orbs().size());
        assertFalse(plugin().regionManager().isPrivacyDisabled(server.getPlayerExact("alice").getLocation()));
    }
}
