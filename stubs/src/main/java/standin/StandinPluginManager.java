// Stand-in for the Paper server (stubs/, see README): finds a listener's @EventHandler methods and calls them in
// EventPriority order, skipping ignoreCancelled handlers once an event is cancelled.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class StandinPluginManager implements PluginManager {
    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler info) { }
    private final List<Handler> handlers = new ArrayList<>();

    @Override public void registerEvents(Listener listener, Plugin plugin) {
        // Only methods declared on the listener's own class are found, while Bukkit also registers
        // handler methods inherited as public methods.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) continue;
            method.setAccessible(true);
            handlers.add(new Handler(plugin, listener, method, info));
        }
        handlers.sort(Comparator.comparing(h -> h.info().priority()));
    }
    public void callEvent(Event event) {
        for (Handler h : List.copyOf(handlers)) {
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            if (h.info().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) continue;
            try { h.method().invoke(h.listener(), event); }
            catch (InvocationTargetException error) { h.plugin().getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to " + h.plugin().getName(), error.getCause()); }
            catch (IllegalAccessException error) { throw new IllegalStateException(error); }
        }
    }
    /** Enables the plug-in; one whose onEnable fails is logged and disabled. */
    public void enablePlugin(Plugin plugin) {
        try { ((JavaPlugin) plugin).setEnabled(true); }
        catch (RuntimeException | Error error) { plugin.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getName(), error); disablePlugin(plugin); }
    }
    /** Calls onDisable, then drops the plug-in's tasks and listeners. */
    public void disablePlugin(Plugin plugin) {
        try { ((JavaPlugin) plugin).setEnabled(false); }
        catch (RuntimeException | Error error) { plugin.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getName(), error); }
        ((StandinScheduler) Bukkit.getScheduler()).cancelTasks(plugin);
        handlers.removeIf(h -> h.plugin() == plugin);
    }
}
