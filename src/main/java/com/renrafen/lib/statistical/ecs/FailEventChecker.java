/*
 * Resends every event stored as failed. It loads them from the manager's database on the executor
 * thread and passes each through toParams and send. eventManager must be set before run, as
 * checkFailEvents does. The checker itself deletes nothing; a stored event is removed only by
 * sendRequest's success handler.
 */
package com.renrafen.lib.statistical.ecs;

import android.util.Log;

import com.renrafen.lib.statistical.ecs.db.Event;
import com.renrafen.lib.statistical.ecs.db.EventDatabase;

import java.util.List;
import java.util.Map;

public class FailEventChecker implements Runnable {
    public EcsEventManager eventManager;

    @Override
    public void run() {
        EventDatabase db = EcsEventManager.getDatabase(this.eventManager);
        List<Event> failEvents = db.loadFailEvents();
        // An empty store ends the run without logging.
        if (failEvents.isEmpty()) {
            return;
        }
        Log.d(EcsEventManager.getTag(this.eventManager), "checkFailEvent: " + failEvents.size());
        for (Event failEvent : failEvents) {
            Map<String, String> params = EcsEventManager.toParams(this.eventManager, failEvent);
            EcsEventManager.send(this.eventManager, params);
        }
    }
}
