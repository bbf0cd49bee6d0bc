/*
 * Routes events by integer id from fireEvent to every listener added for that id. Listeners are
 * called in order of addition, on the caller's thread. Lists are copy-on-write inside a concurrent
 * map, so adding or removing a listener during a dispatch is allowed; the running loop keeps the
 * list as it was when it began. Adding a listener twice makes it hear each event twice, and remove
 * drops one occurrence. An id with no listeners is ignored.
 */
package com.ixtenix.talkingfriends.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * App-wide events by numeric id; listeners hear them on the thread that fires them.
 */
public class EventBus {

    public interface EventListener {
        void onEvent(int eventId, Object data);
    }

    private static final EventBus INSTANCE = new EventBus();

    private final Map<Integer, List<EventListener>> listeners = new ConcurrentHashMap<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public void addListener(int eventId, EventListener listener) {
        listeners.computeIfAbsent(eventId, id -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeListener(int eventId, EventListener listener) {
        List<EventListener> list = listeners.get(eventId);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void fireEvent(int eventId, Object data) {
        List<EventListener> list = listeners.get(eventId);
        if (list != null) {
            for (EventListener listener : list) {
                listener.onEvent(eventId, data);
            }
        }
    }
}
