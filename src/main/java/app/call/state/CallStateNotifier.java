/*
 * Process-wide fan-out of started, stopped and ended events. Callers add a StateListener to the
 * list on the single shared instance. Each notify method then calls the matching hook on every
 * registered listener, in list order.
 */
package app.call.state;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CallStateNotifier {

    public static CallStateNotifier getInstance() {
        return INSTANCE;
    }

    public static final CallStateNotifier INSTANCE = new CallStateNotifier();

    /**
     * The copy-on-write list lets listeners be added or removed while a notify loop runs; that
     * loop keeps iterating over the snapshot taken when it began.
     */
    public List<StateListener> stateListeners = new CopyOnWriteArrayList<>();


    public void notifyStarted() {
        for (StateListener listener : stateListeners) {
            listener.onStarted();
        }
    }

    public void notifyStopped() {
        for (StateListener listener : stateListeners) {
            listener.onStopped();
        }
    }

    public void notifyEnded() {
        for (StateListener listener : stateListeners) {
            listener.onEnded();
        }
    }


    public interface StateListener {

        void onStarted();

        void onStopped();

        void onEnded();
    }


}
