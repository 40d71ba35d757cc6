// Stand-in for Forge's EventBus (host, not the mod's code): listeners by event type, called in registration order.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listeners of either kind sit in one list in registration order and post walks it for each event.
 * Unlike Forge's bus, this one has no priorities and no receiveCanceled option. Consumer listeners
 * learn their event type by trial, which replaces Forge's type resolution.
 */
public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        int before = listeners.size();
        for (Method m : cls.getMethods()) {
            if (!m.isAnnotationPresent(SubscribeEvent.class) || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent annotation, but requires one Event argument");
            }
            Type generic = null;
            Type param = m.getGenericParameterTypes()[0];
            if (GenericEvent.class.isAssignableFrom(m.getParameterTypes()[0]) && param instanceof ParameterizedType pt) {
                generic = pt.getActualTypeArguments()[0];
                if (generic instanceof ParameterizedType inner) generic = inner.getRawType();
            }
            m.setAccessible(true);
            listeners.add(new MethodListener(isClass ? null : target, m, m.getParameterTypes()[0], generic));
        }
        if (listeners.size() == before) throw new IllegalArgumentException(cls + " has no @SubscribeEvent methods, but register was called anyway");
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new ConsumerListener(consumer));
    }

    @Override
    public boolean post(Event event) {
        for (Listener l : listeners) {
            // The first cancel ends the walk, so no later listener sees the event. Forge still
            // calls listeners that ask to receive canceled events.
            if (event.isCanceled()) break;
            l.invoke(event);
        }
        return event.isCanceled();
    }

    private interface Listener {
        void invoke(Event event);
    }

    private record MethodListener(Object owner, Method method, Class<?> type, Type generic) implements Listener {
        @Override
        public void invoke(Event event) {
            if (!type.isInstance(event)) return;
            if (generic != null && !generic.equals(((GenericEvent<?>) event).getGenericType())) return;
            try {
                method.invoke(owner, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException re) throw re;
                if (cause instanceof Error err) throw err;
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * A Consumer's event type is erased, so it is learnt per event class: the consumer is called, and a
     * ClassCastException thrown by its bridge (before its body runs) means the event is not its type.
     */
    private static final class ConsumerListener implements Listener {
        private final Consumer<Event> consumer;
        private final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        @SuppressWarnings("unchecked")
        ConsumerListener(Consumer<? extends Event> consumer) {
            this.consumer = (Consumer<Event>) consumer;
        }

        @Override
        public void invoke(Event event) {
            Boolean known = accepts.get(event.getClass());
            if (Boolean.FALSE.equals(known)) return;
            try {
                call(event);
                accepts.putIfAbsent(event.getClass(), Boolean.TRUE);
            } catch (ClassCastException e) {
                if (known == null && thrownByBridge(e, event)) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                throw e;
            }
        }

        private void call(Event event) {
            consumer.accept(event);
        }

        /** True when the cast failed in the consumer's own accept(Object) bridge, called directly from call(). */
        private boolean thrownByBridge(ClassCastException e, Event event) {
            String msg = e.getMessage();
            if (msg == null || !msg.contains(event.getClass().getName())) return false;
            StackTraceElement[] st = e.getStackTrace();
            int i = 0;
            while (i < st.length && st[i].getClassName().contains("$$Lambda")) i++;
            if (i < st.length && !isCall(st[i]) && st[i].getClassName().equals(consumer.getClass().getName())
                    && st[i].getMethodName().equals("accept")) {
                i++;
            }
            return i < st.length && isCall(st[i]);
        }

        private static boolean isCall(StackTraceElement f) {
            return f.getClassName().equals(ConsumerListener.class.getName()) && f.getMethodName().equals("call");
        }
    }
}
