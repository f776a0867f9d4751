package com.daltedex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;
import updatesite.UpdateSite;

class UpdateCheckTest extends ServerTest {
    private HttpServer site;

    // Starts DalteDex against the stand-in update site; the check runs 20 ticks after enabling.
    private String check(int port) throws Exception {
        start(true, true);
        setConfig("update-checker.modrinth-url", "http://127.0.0.1:" + port + "/v2/project/daltedex/version");
        setConfig("update-checker.spigot-url", "http://127.0.0.1:" + port + "/resources/daltedex.135637/");
        return run("/daltedex reload", "tick 20");
    }

    @AfterEach
    void stopSite() {
        if (site != null) {
            site.stop(0);
        }
    }

    @ParameterizedTest
    @ValueSource(booleans = {false, true})
    void aNewerVersionIsAnnouncedFromModrinthOrElseSpigotMc(boolean emptyModrinthList) throws Exception {
        site = UpdateSite.start(0, "9.9.9", emptyModrinthList);
        String console = check(site.getAddress().getPort());
        assertTrue(console.contains("[INFO] [DalteDex] §e§lDalteDex Update Available!"), console);
        assertTrue(console.contains("§eLatest version: §f9.9.9"), console);
        assertTrue(run("join admin op").contains("[admin] message: §e[DalteDex] §6Update available! Current: §f1.0.0 §6Latest: §f9.9.9"));
        assertFalse(run("join bob").contains("[bob] message"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"1.0.0", "0.9.1", "nothing listening"})
    void noNoticeForTheSameOrAnOlderVersionOrNoSite(String served) throws Exception {
        int port;
        if (served.contains(".")) {
            site = UpdateSite.start(0, served, false);
            port = site.getAddress().getPort();
        } else {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            }
        }
        assertFalse(check(port).contains("Update Available"));
        assertFalse(run("join admin op").contains("Update available"));
        assertTrue(plugin().isEnabled());
    }
}
