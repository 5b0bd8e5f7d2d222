// Stand-in for AndroidEventBus (org.simple.eventbus.EventBus): delivers a posted event to every
// @Subscriber method of the registered objects whose tag equals the post's tag and whose parameter
// type accepts the event (a primitive parameter takes its boxed type), always on the main thread.
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    /**
     * Collects the object's @Subscriber methods, its superclasses' included. An object that is
     * already registered is not added again, so each event reaches it once.
     */
    public synchronized void register(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                return;
            }
        }
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class
                && !c.getName().startsWith("android"); c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Subscriber annotation = method.getAnnotation(Subscriber.class);
                if (annotation != null && method.getParameterTypes().length == 1) {
                    method.setAccessible(true);
                    subscriptions.add(new Subscription(subscriber, method, annotation.tag()));
                }
            }
        }
    }

    public synchronized void unregister(Object subscriber) {
        for (Subscription s : subscriptions) {
            if (s.subscriber == subscriber) {
                subscriptions.remove(s);
            }
        }
    }

    public void post(Object event, String tag) {
        for (Subscription s : subscriptions) {
            if (s.tag.equals(tag) && s.type.isInstance(event)) {
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    s.invoke(event);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // skipped when the subscriber unregistered before the main thread got to it
                        if (subscriptions.contains(s)) {
                            s.invoke(event);
                        }
                    });
                }
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final String tag;
        final Class<?> type;

        Subscription(Object subscriber, Method method, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.tag = tag;
            Class<?> parameter = method.getParameterTypes()[0];
            // the boxed type of a primitive is the class of an element read from an array of it
            this.type = parameter.isPrimitive() ? Array.get(Array.newInstance(parameter, 1), 0).getClass() : parameter;
        }

        void invoke(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
