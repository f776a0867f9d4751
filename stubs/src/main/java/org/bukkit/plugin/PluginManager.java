// Stand-in for the Bukkit/Paper API (stubs/): only what DalteDex and bStats call.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventException;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record RegisteredHandler(Class<? extends Event> type, EventPriority priority, boolean ignoreCancelled,
                                     Listener listener, EventExecutor executor, Plugin plugin) {
    }

    private final List<Plugin> plugins = new ArrayList<>();
    private final List<RegisteredHandler> handlers = new ArrayList<>();
    private final File pluginsFolder;

    public PluginManager(File pluginsFolder) {
        this.pluginsFolder = pluginsFolder;
    }

    public Plugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL description = loader.findResource("plugin.yml");
        if (description == null) {
            throw new IllegalArgumentException(file + " holds no plugin.yml");
        }
        try (InputStream stream = description.openStream()) {
            return loadPlugin(new PluginDescriptionFile(stream), loader);
        }
    }

    public Plugin loadPlugin(PluginDescriptionFile description, URLClassLoader loader) throws Exception {
        Plugin plugin = JavaPlugin.create(description, loader, new File(pluginsFolder, description.getName()));
        plugins.add(plugin);
        return plugin;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    public Plugin getPlugin(String name) {
        return plugins.stream().filter(plugin -> plugin.getDescription().getName().equals(name)).findFirst().orElse(null);
    }

    public void enablePlugin(Plugin plugin) {
        try {
            ((JavaPlugin) plugin).setEnabled(true);
        } catch (Throwable throwable) {
            plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getName(), throwable);
            disablePlugin(plugin);
        }
    }

    public void disablePlugin(Plugin plugin) {
        // Handlers are dropped before onDisable runs here, so events fired while disabling reach
        // none of the plugin's own handlers; Bukkit unregisters them after onDisable and also
        // fires PluginDisableEvent.
        handlers.removeIf(handler -> handler.plugin() == plugin);
        ((JavaPlugin) plugin).setEnabled(false);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned here; Bukkit also registers non-public handler methods
        // that the listener class declares.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null || method.getParameterCount() != 1) {
                continue;
            }
            method.setAccessible(true);
            // A one-argument handler whose parameter is not an Event throws ClassCastException
            // here and stops registration, where Bukkit logs the bad signature and goes on.
            registerEvent(method.getParameterTypes()[0].asSubclass(Event.class), listener, annotation.priority(), (target, event) -> {
                try {
                    method.invoke(target, event);
                } catch (InvocationTargetException exception) {
                    throw new EventException(exception.getCause());
                } catch (IllegalAccessException exception) {
                    throw new EventException(exception);
                }
            }, plugin, annotation.ignoreCancelled());
        }
    }

    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority,
                              EventExecutor executor, Plugin plugin, boolean ignoreCancelled) {
        handlers.add(new RegisteredHandler(event, priority, ignoreCancelled, listener, executor, plugin));
    }

    public void callEvent(Event event) {
        List<RegisteredHandler> matching = handlers.stream().filter(handler -> handler.type().isInstance(event))
                .sorted(Comparator.comparing(RegisteredHandler::priority)).toList();
        for (RegisteredHandler handler : matching) {
            if (handler.ignoreCancelled() && event instanceof Cancellable cancellable && cancellable.isCancelled()) {
                continue;
            }
            try {
                handler.executor().execute(handler.listener(), event);
            } catch (Throwable throwable) {
                handler.plugin().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName()
                        + " to " + handler.plugin().getDescription().getName(), throwable);
            }
        }
    }
}
