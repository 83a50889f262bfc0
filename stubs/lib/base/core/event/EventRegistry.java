/*
 * Stand-in for the maker's event bus (lib.base.core, not served): registered listeners get each event
 * on the main thread, whichever thread sends it.
 */
package lib.base.core.event;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventRegistry {
    private static EventRegistry instance;
    private final List<ActivityEventListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized EventRegistry getInstance() {
        if (instance == null) {
            instance = new EventRegistry();
        }
        return instance;
    }

    public void register(ActivityEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ActivityEventListener listener) {
        listeners.remove(listener);
    }

    public void sendEvent(final int type, final int arg1, final int arg2, final Object arg3) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ActivityEventListener listener : listeners) {
                    listener.onEvent(type, arg1, arg2, arg3);
                }
            }
        });
    }
}
