// Stand-in of the CraftBukkit server: see README.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/** Hands each event to the registered @EventHandler methods that take it, LOWEST priority first. */
public final class PluginManager {
	private final List<Handler> handlers = new ArrayList<Handler>();

	/**
	 * The plugin is ignored here; Bukkit throws if it is not enabled.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods())
			if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes().length == 1)
				handlers.add(new Handler(listener, m));
		Collections.sort(handlers, (a, b) -> a.priority().compareTo(b.priority()));
	}

	/** A handler's exception is logged and the others still run. */
	public void callEvent(Event event) {
		for (Handler h : handlers)
			if (h.method.getParameterTypes()[0].isInstance(event))
				try {
					h.method.invoke(h.listener, event);
				} catch (ReflectiveOperationException ex) {
					System.out.println("Could not pass " + event.getClass().getSimpleName() + ": " + (ex instanceof InvocationTargetException ? ex.getCause() : ex));
				}
	}

	private static final class Handler {
		final Listener listener;
		final Method method;

		Handler(Listener listener, Method method) {
			this.listener = listener;
			this.method = method;
		}

		EventPriority priority() { return method.getAnnotation(EventHandler.class).priority(); }
	}
}
