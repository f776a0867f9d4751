/*
 * Bootstraps the plugin. On enable it writes the default config if absent, builds the config model
 * and the two services from it, and registers listeners and the daltedex command. It then starts
 * metrics and update checks, hooks into PlaceholderAPI when present, and publishes the service
 * through DalteDexApi. The services, region manager and menu are created once and exposed through
 * accessors. reloadDalteDex rebuilds only the config model and pushes it into the existing
 * objects. Step order matters because later steps read fields that earlier ones set.
 */
package com.daltedex;

import com.daltedex.api.DalteDexApi;
import com.daltedex.command.DalteDexCommand;
import com.daltedex.config.DalteDexConfig;
import com.daltedex.config.DalteDexConfigLoader;
import com.daltedex.expansion.DalteDexPlaceholderExpansion;
import com.daltedex.gui.DalteDexMenu;
import com.daltedex.integration.MetricsHook;
import com.daltedex.integration.UpdateChecker;
import com.daltedex.listener.PaperEventBridge;
import com.daltedex.listener.DalteDexListener;
import com.daltedex.region.RegionManager;
import com.daltedex.service.FeedbackService;
import com.daltedex.service.DalteDexService;

import java.util.Objects;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public final class DalteDexPlugin extends JavaPlugin {
    private DalteDexConfig configModel;
    private DalteDexService dalteDexService;
    private FeedbackService feedbackService;
    private UpdateChecker updateChecker;
    private RegionManager regionManager;
    private DalteDexMenu menu;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        // Must precede registerListeners, which passes both services into the listeners; run
        // later, it would hand them null.
        loadServices();
        registerListeners();
        registerCommands();
        initializeIntegrations();
        // Published after setup so other plugins see the service only once listeners, commands and
        // integrations are in place.
        DalteDexApi.register(dalteDexService);
        getLogger().info("DalteDex enabled. Now your XP bottles are private. Sneak to share them.");
    }

    @Override
    public void onDisable() {
        // Clears the registration only if DalteDexApi still holds this same service instance.
        DalteDexApi.unregister(dalteDexService);
    }

    /**
     * Rereads config.yml from disk, builds a fresh immutable model, and hands it to each service;
     * the service objects themselves are kept rather than recreated.
     */
    public void reloadDalteDex() {
        reloadConfig();
        configModel = DalteDexConfigLoader.load(getConfig());
        dalteDexService.updateConfig(configModel);
        feedbackService.updateConfig(configModel);
        regionManager.reload();
    }

    public DalteDexConfig configModel() {
        return configModel;
    }

    public DalteDexService dalteDexService() {
        return dalteDexService;
    }

    public FeedbackService feedbackService() {
        return feedbackService;
    }

    public RegionManager regionManager() {
        return regionManager;
    }

    public DalteDexMenu menu() {
        return menu;
    }

    private void loadServices() {
        configModel = DalteDexConfigLoader.load(getConfig());
        dalteDexService = new DalteDexService(this, configModel);
        feedbackService = new FeedbackService(this, configModel);
    }

    private void registerListeners() {
        getServer().getPluginManager().registerEvents(new DalteDexListener(dalteDexService, feedbackService), this);
        PaperEventBridge.register(this, dalteDexService, feedbackService);
        // The region manager and menu are created here, before registerCommands runs.
        regionManager = new RegionManager(this);
        menu = new DalteDexMenu(this);
        getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onPlayerJoin(PlayerJoinEvent event) {
                // updateChecker is only assigned later, in initializeIntegrations, so the null
                // check covers the window before that point.
                if (event.getPlayer().isOp() && updateChecker != null) {
                    updateChecker.notifyPlayerIfUpdated(event.getPlayer().getName());
                }
            }
        }, this);
    }

    private void initializeIntegrations() {
        updateChecker = new UpdateChecker(this);
        new MetricsHook(this).initialize();
        updateChecker.initialize();
        Plugin placeholderApi = getServer().getPluginManager().getPlugin("PlaceholderAPI");
        // The expansion is registered only if PlaceholderAPI is both installed and enabled at this
        // moment.
        if (placeholderApi != null && placeholderApi.isEnabled()) {
            new DalteDexPlaceholderExpansion(this, dalteDexService).register();
        }
    }

    private void registerCommands() {
        DalteDexCommand executor = new DalteDexCommand(this);
        // Enabling fails with a clear message if plugin.yml does not declare the command; the same
        // executor handles both execution and tab completion.
        PluginCommand command = Objects.requireNonNull(getCommand("daltedex"), "The daltedex command is missing from plugin.yml");
        command.setExecutor(executor);
        command.setTabCompleter(executor);
    }
}
