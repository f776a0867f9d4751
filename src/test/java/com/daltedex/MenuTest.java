package com.daltedex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuTest extends ServerTest {
    @BeforeEach
    void openMenu() throws Exception {
        start(true, true);
        run("join alice op");
        assertTrue(run("alice: /daltedex menu").contains("[alice] opened inventory: §8DalteDex Configuration"));
    }

    private YamlConfiguration config() {
        return YamlConfiguration.loadConfiguration(configFile());
    }

    @Test
    void onlyMenuOrAdminHoldersOpenIt() {
        String denied = run("join bob", "bob: /daltedex menu");
        assertTrue(denied.contains("[bob] message: §cYou do not have permission to do that."));
        assertFalse(denied.contains("opened inventory"));
        assertTrue(run("perm bob daltedex.menu", "bob: /daltedex menu").contains("[bob] opened inventory"));
    }

    @Test
    void aToggleClickFlipsItsSettingOnceAndRedrawsTheMenu() {
        String clicked = run("click alice 13");
        assertFalse(config().getBoolean("settings.sounds-enabled", true));
        assertTrue(clicked.contains("[alice] opened inventory"), clicked);
        assertTrue(clicked.contains("slot 13: NOTE_BLOCK \"§cSounds\""), clicked);
        assertTrue(clicked.contains("§cClick to enable"), clicked);
        assertFalse(clicked.contains("took"), clicked);
        assertFalse(run("throw alice 5").contains("sound:"));
        run("click alice 13");
        assertTrue(config().getBoolean("settings.sounds-enabled", false));
    }

    @Test
    void theDurationCyclesAndWrapsAround() {
        run("click alice 10", "click alice 10");
        assertEquals(60, config().getInt("settings.private-duration-seconds", 0));
        run("click alice 10", "click alice 10", "click alice 10");
        assertEquals(5, config().getInt("settings.private-duration-seconds", 0));
        assertEquals(5, plugin().configModel().privateDurationSeconds());
    }

    @Test
    void theReloadButtonReloadsAndCloses() {
        String reloaded = run("click alice 25");
        assertTrue(reloaded.contains("[alice] message: §aDalteDex reloaded successfully."));
        assertTrue(reloaded.contains("[alice] closed inventory"));
    }
}
