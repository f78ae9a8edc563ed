/*
 * Base for a chain of steps. Each subclass's doAction does its work and calls doNext to hand
 * control to mNext, and the chain ends where mNext is null. sendSuccessOrFailedEvent builds a
 * tracking event name from the current task type.
 */
package com.pririvo.cleaner.steps;

import android.content.Context;
import android.text.TextUtils;

import com.pririvo.cleaner.CleanerManager;
import com.pririvo.constant.TrackEvent;

public abstract class Step {
    public Step mNext;

    public void doNext() {
        if(mNext != null)
            mNext.doAction();
    }

    public abstract void doAction();

    /**
     * Returns this step, not next, so a second chained setNext call replaces the first link.
     */
    public Step setNext(Step next) {
        mNext = next;
        return this;
    }

    public void sendSuccessOrFailedEvent(Context context, String prefix, String end) {
        String from = CleanerManager.getInstance().getComeFrom();

        int taskType = CleanerManager.getInstance().getTaskType();
        String event = null;
        // Task types 3, 2 and 4 map to the boost_, saver_ and cooler_ prefixes; for example, type
        // 2 with prefix "clean" and end "success" gives "saver_clean_success". Any other type
        // leaves the event null, and nothing is sent then, or when the come-from value is empty.
        if (taskType == 3) {
            event = "boost_" + prefix + "_" + end;
        } else if (taskType == 2) {
            event = "saver_" + prefix + "_" + end;
        } else if (taskType == 4) {
            event = "cooler_" + prefix + "_" + end;
        }

        if(!TextUtils.isEmpty(event) && !TextUtils.isEmpty(from))
            TrackEvent.sendEvent(context, event, "from", from);
    }
}
