package com.daltedex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlaceholderTest extends ServerTest {
    private static final String ALL = "papi alice %daltedex_bottles_thrown% %daltedex_xp_collected% "
            + "%daltedex_private_orbs_active% %daltedex_privacy_mode% %daltedex_version% %daltedex_nope%";

    @Test
    void placeholdersAnswerThePlayersOwnFigures() throws Exception {
        start(true, true);
        String out = run("join alice", "join bob", "throw alice 20", "throw alice 7", "throw bob 3", "pickup alice", ALL);
        assertTrue(out.endsWith("2 17 2 private 1.0.0 %daltedex_nope%\n"), out);
        assertTrue(run("sneak alice on", ALL).contains(" shared "));
    }

    @Test
    void withoutPlaceholderApiNothingRegisters() throws Exception {
        start(true, false);
        assertTrue(run("join alice", "throw alice 3", ALL).endsWith(ALL.substring("papi alice ".length()) + "\n"));
    }
}
