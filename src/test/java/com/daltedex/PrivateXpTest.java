package com.daltedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltedex.api.DalteDexApi;
import com.daltedex.api.DalteDexServiceView;

import java.io.File;
import java.util.List;

import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

class PrivateXpTest extends ServerTest {
    @Test
    void enablingWritesConfigStartsMetricsAndRegistersTheApi() throws Exception {
        start(true, true);
        assertTrue(configFile().isFile());
        assertTrue(new File(root, "plugins/bStats/config.yml").isFile());
        assertTrue(DalteDexApi.available());
        run("stop");
        assertFalse(DalteDexApi.available());
    }

    @Test
    void aThrowIsPrivateUnlessTheThrowerSneaks() throws Exception {
        start(true, true);
        String thrown = run("join alice", "throw alice 20");
        assertTrue(thrown.contains("[alice] action bar: §f§aPrivate XP"), thrown);
        assertTrue(thrown.contains("[alice] sound: ENTITY_EXPERIENCE_ORB_PICKUP"), thrown);
        assertTrue(thrown.contains("particle: ENCHANT"), thrown);
        assertEquals(List.of(17, 3), orbs().stream().map(ExperienceOrb::getExperience).toList());
        for (ExperienceOrb orb : orbs()) {
            assertTrue(orb.isGlowing() && !orb.canMerge());
            assertTrue(plugin().dalteDexService().getOwnership(orb).orElseThrow().privateOrb());
        }
        assertTrue(run("merge").contains("orbs of 17 and 3 XP stay apart"));

        String shared = run("pickup alice", "pickup alice", "sneak alice on", "throw alice 10");
        assertTrue(shared.contains("[alice] action bar: §f§eShared XP"), shared);
        assertTrue(shared.contains("ENTITY_PLAYER_LEVELUP") && shared.contains("particle: HAPPY_VILLAGER"), shared);
        assertTrue(orbs().stream().noneMatch(ExperienceOrb::isGlowing));
        assertTrue(run("merge").contains("orbs of 10 XP merged"));
    }

    @Test
    void onPaperOnlyTheOwnerOrABypassHolderCollectsPrivateOrbs() throws Exception {
        start(true, true);
        run("join alice", "join bob", "join carol", "perm carol daltedex.bypass", "throw alice 3");
        assertTrue(run("pickup bob").contains("bob cannot pick up the orb of 3 XP"));
        assertEquals(1, orbs().size());
        run("pickup carol", "throw alice 3", "pickup alice");
        assertEquals(0, server.getPlayerExact("bob").getTotalExperience());
        assertEquals(3, server.getPlayerExact("carol").getTotalExperience());
        assertEquals(3, server.getPlayerExact("alice").getTotalExperience());

        String shared = run("sneak alice on", "throw alice 3", "pickup bob");
        assertTrue(shared.contains("[bob] action bar: §f§eShared XP"), shared);
        assertEquals(3, server.getPlayerExact("bob").getTotalExperience());
    }

    @Test
    void onSpigotADeniedPickupIsZeroedAndTheOrbPutBackPushedAway() throws Exception {
        start(false, true);
        run("join alice", "join bob", "throw alice 3");
        ExperienceOrb thrown = orbs().get(0);
        assertTrue(run("pickup bob").contains("bob picked up 0 XP"));
        ExperienceOrb putBack = orbs().get(0);
        assertNotSame(thrown, putBack);
        assertEquals(3, putBack.getExperience());
        assertTrue(putBack.isGlowing() && putBack.getVelocity().lengthSquared() > 0);
        assertTrue(run("pickup alice").contains("alice picked up 3 XP"));

        run("throw alice 3", "tp bob 1 64 0");
        List<ExperienceOrb> privateOrb = orbs();
        Player bob = server.getPlayerExact("bob");
        bob.getWorld().spawn(bob.getLocation(), ExperienceOrb.class, orb -> orb.setExperience(3));
        assertTrue(run("pickup bob").contains("bob picked up 3 XP"));
        assertEquals(privateOrb, orbs());
    }

    @Test
    void othersCannotMendFromOrBeSoughtByAPrivateOrb() throws Exception {
        start(true, true);
        String out = run("join alice", "join bob", "throw alice 3", "mend bob", "target bob", "mend alice", "target alice");
        assertTrue(out.contains("the orb does not mend bob's item"), out);
        assertTrue(out.contains("the orb does not seek bob"), out);
        assertTrue(out.contains("the orb mends alice's item by 6"), out);
        assertTrue(out.contains("the orb seeks alice"), out);
    }

    @Test
    void withExpiryEnabledPrivateOrbsTurnPublicAfterTheirDuration() throws Exception {
        start(true, true);
        setConfig("settings.private-expiry-enabled", true);
        setConfig("settings.private-duration-seconds", 5);
        run("/daltedex reload", "join alice", "join bob", "throw alice 3", "tick 98");
        assertTrue(orbs().get(0).isGlowing());
        run("tick 1");
        assertFalse(orbs().get(0).isGlowing());
        assertTrue(run("pickup bob").contains("bob picked up 3 XP"));
    }

    @Test
    void theApiAnswersOwnershipCollectionAndMakesOrbsPublic() throws Exception {
        start(true, true);
        run("join alice", "join bob", "throw alice 3");
        DalteDexServiceView api = DalteDexApi.service().orElseThrow();
        ExperienceOrb orb = orbs().get(0);
        Player alice = server.getPlayerExact("alice");
        Player bob = server.getPlayerExact("bob");
        assertEquals(alice.getUniqueId(), api.getOwnership(orb).orElseThrow().ownerId());
        assertTrue(api.canCollect(alice, orb) && !api.canCollect(bob, orb));
        api.makePublic(orb);
        assertTrue(api.canCollect(bob, orb) && !orb.isGlowing());
    }

    @Test
    void theCommandShowsInfoReloadsWithPermissionAndCompletes() throws Exception {
        start(true, true);
        run("join alice", "join admin op");
        assertTrue(run("alice: /daltedex").contains("[alice] message: §aDalteDex §7v1.0.0"));
        assertTrue(run("alice: /daltedex reload").contains("[alice] message: §cYou do not have permission to do that."));
        setConfig("messages.reload", "<gold>Reloaded &lnow");
        assertTrue(run("/daltedex reload").contains("[console] message: §6Reloaded §lnow"));
        assertTrue(run("perm alice daltedex.reload", "alice: /daltedex reload").contains("[alice] message: §6Reloaded"));
        assertTrue(run("alice: /daltedex nope").contains("[alice] message: /daltedex [info|reload|menu]"));
        assertTrue(run("/daltedex menu").contains("The DalteDex menu is for players."));
        assertTrue(run("tab alice /daltedex ").contains("completions: [info, reload]"));
        assertTrue(run("tab admin /daltedex m").contains("completions: [menu]"));
    }
}
