// Stand-in for Forge's IEventBus: a bus calls each subscriber whose parameter takes the event.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;

public interface IEventBus {
    /** Registers the static @SubscribeEvent methods of a class, once. */
    void register(Class<?> subscriber);

    /**
     * Returns nothing here; Forge's post returns whether the event was cancelled.
     */
    void post(Event event);

    static IEventBus create() {
        Set<Method> listeners = new LinkedHashSet<>();
        return new IEventBus() {
            @Override
            public void register(Class<?> subscriber) {
                for (Method method : subscriber.getDeclaredMethods()) {
                    // A @SubscribeEvent method without exactly one parameter is skipped here,
                    // whereas Forge throws.
                    if (method.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(method.getModifiers())
                            && method.getParameterCount() == 1) {
                        listeners.add(method);
                    }
                }
            }

            @Override
            public void post(Event event) {
                for (Method listener : listeners) {
                    if (listener.getParameterTypes()[0].isInstance(event)) {
                        try {
                            listener.invoke(null, event);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        };
    }
}
