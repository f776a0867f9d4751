// Stand-in for GriefPrevention (stubs/): only what DalteDex calls, with claims set up at the stand-in console.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.plugin.java.JavaPlugin;

public class GriefPrevention extends JavaPlugin {
    private static GriefPrevention instance;
    private final DataStore dataStore = new DataStore();

    public static GriefPrevention getInstance() {
        return instance;
    }

    @Override
    public void onEnable() {
        instance = this;
    }

    public DataStore getDataStore() {
        return dataStore;
    }
}
