// Stand-in for the Bukkit/Paper server (stubs/): loads plugin jars, runs ticks and reads player actions from its console.
package org.bukkit.craftbukkit;

import com.destroystokyo.paper.event.entity.ExperienceOrbMergeEvent;
import com.destroystokyo.paper.event.player.PlayerPickupExperienceEvent;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.State;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.clip.placeholderapi.PlaceholderAPI;
import me.ryanhamshire.GriefPrevention.Claim;
import me.ryanhamshire.GriefPrevention.GriefPrevention;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ExperienceOrb;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownExpBottle;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityTargetLivingEntityEvent;
import org.bukkit.event.entity.ExpBottleEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemMendEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public final class CraftServer extends Server {
    private static final double REACH = 1.75;
    private static final String[][] STAND_IN_PLUGINS = {
        {"PlaceholderAPI", "me.clip.placeholderapi.PlaceholderAPIPlugin"},
        {"WorldGuard", "com.sk89q.worldguard.bukkit.WorldGuardPlugin"},
        {"GriefPrevention", "me.ryanhamshire.GriefPrevention.GriefPrevention"}
    };

    private final boolean paper;
    private final Ticks ticks = new Ticks();
    private final Map<String, Claim> claims = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] message: " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public CraftServer(File root, boolean paper) {
        this.paper = paper;
        pluginManager = new PluginManager(new File(root, "plugins"));
        scheduler = ticks;
        for (String name : List.of("world", "world_nether", "world_the_end")) {
            worlds.add(new World(name));
        }
        Bukkit.setServer(this);
    }

    // Arguments: plugin jars; --spigot runs without Paper's events, --no-stand-in-plugins leaves out PlaceholderAPI, WorldGuard and GriefPrevention.
    public static void main(String[] args) throws Exception {
        List<String> options = List.of(args);
        CraftServer server = new CraftServer(new File("."), !options.contains("--spigot"));
        if (!options.contains("--no-stand-in-plugins")) {
            server.loadStandInPlugins();
        }
        for (String arg : args) {
            if (!arg.startsWith("--")) {
                server.pluginManager.loadPlugin(new File(arg));
            }
        }
        server.enablePlugins();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("stop")) {
            server.run(line);
        }
        server.run("stop");
        System.exit(0);
    }

    public void loadStandInPlugins() throws Exception {
        for (String[] plugin : STAND_IN_PLUGINS) {
            pluginManager.loadPlugin(new PluginDescriptionFile(plugin[0], "stand-in", plugin[1]),
                    new URLClassLoader(new URL[0], getClass().getClassLoader()));
        }
    }

    // Soft dependencies first, as a server enables them.
    public void enablePlugins() {
        List<Plugin> pending = new ArrayList<>(List.of(pluginManager.getPlugins()));
        while (!pending.isEmpty()) {
            // Only soft dependencies order the enabling here, and hard dependencies and
            // load-before lists are not read. When every pending plugin waits on another, the
            // first pending one goes next.
            Plugin next = pending.stream().filter(plugin -> plugin.getDescription().getSoftDepend().stream()
                    .noneMatch(name -> pending.stream().anyMatch(other -> other.getDescription().getName().equals(name))))
                    .findFirst().orElse(pending.get(0));
            pending.remove(next);
            next.getDescription().getCommands().forEach((name, properties) ->
                    commands.put(name, new PluginCommand(String.valueOf(properties.get("usage")))));
            pluginManager.enablePlugin(next);
        }
        ticks.awaitAsync();
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        int tickCount = 1;
        try {
            if (line.contains(": /")) {
                command(player(line.substring(0, line.indexOf(": /")).trim()), line.substring(line.indexOf(": /") + 3), false);
            } else if (line.startsWith("/")) {
                command(console, line.substring(1), false);
            } else {
                switch (words[0]) {
                    case "" -> tickCount = 0;
                    case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
                    case "quit" -> {
                        pluginManager.callEvent(new PlayerQuitEvent(player(words[1])));
                        players.remove(words[1]).remove();
                    }
                    case "perm" -> player(words[1]).grant(words[2]);
                    case "sneak" -> player(words[1]).setSneaking(words[2].equals("on"));
                    case "tp" -> {
                        World world = words.length > 5 ? getWorld(words[5]) : player(words[1]).getWorld();
                        if (world == null) {
                            throw new IllegalArgumentException("no world " + words[5]);
                        }
                        player(words[1]).teleport(new Location(world, Double.parseDouble(words[2]),
                                Double.parseDouble(words[3]), Double.parseDouble(words[4])));
                    }
                    case "throw" -> throwBottle(player(words[1]), Integer.parseInt(words[2]));
                    case "pickup" -> pickup(player(words[1]));
                    case "target" -> {
                        EntityTargetLivingEntityEvent event = new EntityTargetLivingEntityEvent(nearestOrb(player(words[1]), 8), player(words[1]));
                        pluginManager.callEvent(event);
                        print("the orb " + (event.isCancelled() || event.getTarget() == null ? "does not seek " : "seeks ") + words[1]);
                    }
                    case "mend" -> {
                        ExperienceOrb orb = nearestOrb(player(words[1]), REACH);
                        // This event carries no item, unlike Bukkit's PlayerItemMendEvent, which
                        // names the item being mended, and the repair amount is fixed at twice the
                        // orb's experience.
                        PlayerItemMendEvent event = new PlayerItemMendEvent(player(words[1]), orb, orb.getExperience() * 2);
                        pluginManager.callEvent(event);
                        print(event.isCancelled() ? "the orb does not mend " + words[1] + "'s item"
                                : "the orb mends " + words[1] + "'s item by " + event.getRepairAmount());
                    }
                    case "merge" -> merge();
                    case "orbs" -> orbs();
                    case "xp" -> print(words[1] + " has " + player(words[1]).getTotalExperience() + " XP");
                    case "tick" -> tickCount = Integer.parseInt(words[1]);
                    case "click" -> click(player(words[1]), Integer.parseInt(words[2]));
                    case "tab" -> command(player(words[1]), line.substring(line.indexOf('/') + 1), true);
                    case "papi" -> print(PlaceholderAPI.setPlaceholders(player(words[1]), line.substring(line.indexOf(words[1]) + words[1].length() + 1)));
                    case "region" -> region(words);
                    case "claim" -> {
                        Claim claim = new Claim(getWorld(words[3]), player(words[2]).getUniqueId(), Integer.parseInt(words[4]),
                                Integer.parseInt(words[5]), Integer.parseInt(words[6]), Integer.parseInt(words[7]),
                                words.length > 8 && words[8].equals("exp-privacy-off"));
                        claims.put(words[1], claim);
                        GriefPrevention.getInstance().getDataStore().addClaim(claim);
                    }
                    case "trust" -> claims.get(words[1]).trust(player(words[2]).getUniqueId(), words[3].equals("build"));
                    case "stop" -> {
                        tickCount = 0;
                        List<Plugin> enabled = new ArrayList<>(List.of(pluginManager.getPlugins()));
                        for (int i = enabled.size() - 1; i >= 0; i--) {
                            pluginManager.disablePlugin(enabled.get(i));
                        }
                    }
                    default -> print("unknown action: " + words[0]);
                }
            }
        } catch (RuntimeException exception) {
            print("error: " + exception);
        }
        // Unlike a real server, which ticks on its own clock, time here moves only per console
        // line: one tick by default, none for a blank line or stop, and N for "tick N". Then the
        // call waits for the async threads started so far, up to 30 seconds each.
        for (int i = 0; i < tickCount; i++) {
            ticks.tick();
        }
        ticks.awaitAsync();
    }

    private static void print(String text) {
        System.out.println(text);
    }

    private Player player(String name) {
        Player player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("no player " + name);
        }
        return player;
    }

    private void join(String name, boolean op) {
        // Players join at 0, 64, 0 in the first world, not at a saved or spawn location.
        Player player = new Player(new Location(worlds.get(0), 0, 64, 0), name, op);
        worlds.get(0).getEntities().add(player);
        players.put(name, player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void command(CommandSender sender, String text, boolean complete) {
        String[] parts = text.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase(Locale.ROOT));
        String[] args = Arrays.copyOfRange(parts, 1, parts.length);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else if (complete) {
            print("completions: " + command.getTabCompleter().onTabComplete(sender, command, parts[0], args));
        } else if (!command.getExecutor().onCommand(sender, command, parts[0], args)) {
            sender.sendMessage(command.getUsage().replace("<command>", parts[0]));
        }
    }

    // Right-click with a bottle: the interaction, the launch, then the bottle breaks at the thrower's feet.
    private void throwBottle(Player player, int experience) {
        PlayerInteractEvent interact = new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR,
                new ItemStack(Material.EXPERIENCE_BOTTLE), EquipmentSlot.HAND);
        pluginManager.callEvent(interact);
        if (interact.useItemInHand() == Event.Result.DENY) {
            print(player.getName() + "'s throw was cancelled");
            return;
        }
        ThrownExpBottle bottle = player.getWorld().spawn(player.getLocation(), ThrownExpBottle.class, thrown -> thrown.setShooter(player));
        ProjectileLaunchEvent launch = new ProjectileLaunchEvent(bottle);
        pluginManager.callEvent(launch);
        bottle.remove();
        if (launch.isCancelled()) {
            print(player.getName() + "'s bottle launch was cancelled");
            return;
        }
        ExpBottleEvent broken = new ExpBottleEvent(bottle, experience);
        pluginManager.callEvent(broken);
        // All the event's experience lands in one orb here, while vanilla splits a bottle's
        // experience across several orbs of set sizes. No orb spawns when a listener lowers the
        // experience to zero or below.
        if (broken.getExperience() > 0) {
            bottle.getWorld().spawn(bottle.getLocation(), ExperienceOrb.class, orb -> orb.setExperience(broken.getExperience()));
        }
        print(player.getName() + " threw a bottle of " + experience + " XP");
    }

    private List<ExperienceOrb> orbsByDistance(Player player, double reach) {
        List<ExperienceOrb> orbs = player.getNearbyEntities(reach, reach, reach).stream().filter(ExperienceOrb.class::isInstance)
                .map(ExperienceOrb.class::cast)
                .sorted(Comparator.comparingDouble(orb -> orb.getLocation().distanceSquared(player.getLocation()))).toList();
        if (orbs.isEmpty()) {
            throw new IllegalStateException("no orb within reach of " + player.getName());
        }
        return orbs;
    }

    private ExperienceOrb nearestOrb(Player player, double reach) {
        return orbsByDistance(player, reach).get(0);
    }

    // The orbs within reach try to reach the player, nearest first, until one is collected.
    private void pickup(Player player) {
        for (ExperienceOrb orb : orbsByDistance(player, REACH)) {
            // PlayerPickupExperienceEvent exists only on Paper, so with --spigot the pickup goes
            // straight to PlayerExpChangeEvent and cannot be cancelled at this step.
            if (paper) {
                PlayerPickupExperienceEvent pickup = new PlayerPickupExperienceEvent(player, orb);
                pluginManager.callEvent(pickup);
                if (pickup.isCancelled()) {
                    print(player.getName() + " cannot pick up the orb of " + orb.getExperience() + " XP");
                    continue;
                }
            }
            PlayerExpChangeEvent change = new PlayerExpChangeEvent(player, orb.getExperience());
            pluginManager.callEvent(change);
            orb.remove();
            player.giveExp(change.getAmount());
            print(player.getName() + " picked up " + change.getAmount() + " XP");
            return;
        }
    }

    // Orbs at one spot try to merge: the target takes in the source's experience.
    private void merge() {
        for (World world : worlds) {
            List<ExperienceOrb> orbs = world.getEntities().stream().filter(ExperienceOrb.class::isInstance).map(ExperienceOrb.class::cast).toList();
            for (int i = 0; i < orbs.size(); i++) {
                for (int j = i + 1; j < orbs.size(); j++) {
                    ExperienceOrb target = orbs.get(i);
                    ExperienceOrb source = orbs.get(j);
                    if (!target.isValid() || !source.isValid() || target.getLocation().distanceSquared(source.getLocation()) > 0.25) {
                        continue;
                    }
                    boolean mergeable = target.canMerge() && source.canMerge();
                    ExperienceOrbMergeEvent event = new ExperienceOrbMergeEvent(target, source);
                    // ExperienceOrbMergeEvent is a Paper event, so with --spigot two mergeable
                    // orbs at one spot always merge. Orbs count as at one spot within half a
                    // block, since 0.25 is a squared distance.
                    if (mergeable && paper) {
                        pluginManager.callEvent(event);
                    }
                    if (mergeable && !event.isCancelled()) {
                        target.setExperience(target.getExperience() + source.getExperience());
                        source.remove();
                        print("orbs of " + target.getExperience() + " XP merged");
                    } else {
                        print("orbs of " + target.getExperience() + " and " + source.getExperience() + " XP stay apart");
                    }
                }
            }
        }
    }

    private void orbs() {
        for (World world : worlds) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof ExperienceOrb orb) {
                    String data = orb.getPersistentDataContainer().toString();
                    for (Player player : players.values()) {
                        data = data.replace(player.getUniqueId().toString(), player.getName());
                    }
                    print("orb " + orb.getExperience() + " XP at " + orb.getLocation() + (orb.isGlowing() ? " glowing" : "") + " " + data);
                }
            }
        }
    }

    private void click(Player player, int slot) {
        InventoryView view = player.getOpenInventory();
        if (view == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        InventoryClickEvent event = new InventoryClickEvent(view, slot);
        pluginManager.callEvent(event);
        if (!event.isCancelled() && slot < view.getTopInventory().getSize() && view.getTopInventory().getItem(slot) != null) {
            print(player.getName() + " took " + view.getTopInventory().getItem(slot) + " out of the inventory");
            view.getTopInventory().setItem(slot, null);
        }
    }

    // region ID WORLD X1 Y1 Z1 X2 Y2 Z2 FLAG=allow|deny ...
    private void region(String[] words) {
        Map<String, State> flags = new HashMap<>();
        for (String flag : Arrays.copyOfRange(words, 9, words.length)) {
            flags.put(flag.substring(0, flag.indexOf('=')), State.valueOf(flag.substring(flag.indexOf('=') + 1).toUpperCase(Locale.ROOT)));
        }
        double[] corners = Arrays.stream(words, 3, 9).mapToDouble(Double::parseDouble).toArray();
        WorldGuard.getInstance().getRegionContainer().get(getWorld(words[2])).addRegion(words[1], corners, flags);
    }

    private static final class Ticks implements BukkitScheduler {
        private record Task(long due, Runnable runnable) {
        }

        private final List<Task> tasks = new CopyOnWriteArrayList<>();
        private final List<Thread> threads = new CopyOnWriteArrayList<>();
        private long current;

        @Override
        public BukkitTask runTask(Plugin plugin, Runnable task) {
            return runTaskLater(plugin, task, 1);
        }

        @Override
        public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
            tasks.add(new Task(current + Math.max(1, delay), task));
            // This handle has an empty body, so it gives no task id and cannot cancel the task,
            // unlike the tasks Bukkit's scheduler returns.
            return new BukkitTask() {
            };
        }

        @Override
        public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
            Thread thread = new Thread(task, plugin.getDescription().getName() + " async task");
            threads.add(thread);
            thread.start();
            return new BukkitTask() {
            };
        }

        void tick() {
            current++;
            for (Task task : tasks) {
                if (task.due() <= current) {
                    tasks.remove(task);
                    try {
                        task.runnable().run();
                    } catch (RuntimeException exception) {
                        print("[WARNING] a scheduled task failed: " + exception);
                    }
                }
            }
        }

        void awaitAsync() {
            for (Thread thread : threads) {
                try {
                    thread.join(30_000);
                } catch (InterruptedException exception) {
                    Thread.currentThread().interrupt();
                }
                threads.remove(thread);
            }
        }
    }
}
