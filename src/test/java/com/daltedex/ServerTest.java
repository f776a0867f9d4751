package com.daltedex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.CraftServer;
import org.bukkit.entity.ExperienceOrb;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

// Runs DalteDex, as built in target/classes, in the stand-in server and drives it through the server's console.
abstract class ServerTest {
    @TempDir
    File root;
    CraftServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;

    void start(boolean paper, boolean standInPlugins) throws Exception {
        System.setOut(new PrintStream(output, true, StandardCharsets.UTF_8));
        server = new CraftServer(root, paper);
        if (standInPlugins) {
            server.loadStandInPlugins();
        }
        server.getPluginManager().loadPlugin(new File("target/classes"));
        server.enablePlugins();
    }

    String run(String... lines) {
        output.reset();
        for (String line : lines) {
            server.run(line);
        }
        return output.toString(StandardCharsets.UTF_8);
    }

    DalteDexPlugin plugin() {
        return (DalteDexPlugin) server.getPluginManager().getPlugin("DalteDex");
    }

    List<ExperienceOrb> orbs() {
        return server.getWorlds().stream().flatMap(world -> world.getEntities().stream())
                .filter(ExperienceOrb.class::isInstance).map(ExperienceOrb.class::cast).toList();
    }

    File configFile() {
        return new File(root, "plugins/DalteDex/config.yml");
    }

    // Edits config.yml on disk, as an admin would before /daltedex reload.
    void setConfig(String path, Object value) throws Exception {
        YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile());
        config.set(path, value);
        config.save(configFile());
    }

    @AfterEach
    void stop() {
        if (server != null) {
            server.run("stop");
        }
        System.setOut(stdout);
    }
}
