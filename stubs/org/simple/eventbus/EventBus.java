/*
 * Stand-in for the event bus of the Android event bus library (package org.simple.eventbus),
 * which no package registry serves. A small working bus: register() remembers the @Subscriber
 * methods of an object (private ones too), post() calls, on the posting thread, every remembered
 * method with the posted tag whose one parameter accepts the event.
 */
package org.simple.eventbus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class EventBus {
    private static final EventBus DEFAULT = new EventBus();

    private final Map<Object, List<Method>> mSubscribers = new IdentityHashMap<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        // A second register of the same object keeps its one entry, so nothing is delivered twice.
        if (mSubscribers.containsKey(subscriber)) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.isAnnotationPresent(Subscriber.class) && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
        }
        mSubscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        mSubscribers.remove(subscriber);
    }

    public void post(Object event, String tag) {
        List<Object[]> targets = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : mSubscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    Class<?> type = method.getParameterTypes()[0];
                    if (method.getAnnotation(Subscriber.class).tag().equals(tag)
                            && (event == null ? !type.isPrimitive() : type.isInstance(event))) {
                        targets.add(new Object[]{entry.getKey(), method});
                    }
                }
            }
        }
        for (Object[] target : targets) {
            try {
                ((Method) target[1]).invoke(target[0], event);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
