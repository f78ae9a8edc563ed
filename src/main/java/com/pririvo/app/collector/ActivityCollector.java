package com.pririvo.app.collector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's live activities: BaseActivity adds each one when it is created and removes it when it
 * is destroyed.
 */
public class ActivityCollector {

    public static final List<Activity> activities = new ArrayList<>();

    public static synchronized void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * True while an activity of exactly this class is alive and not finishing.
     */
    public static synchronized boolean isActivityExist(Class<?> clazz) {
        for (Activity activity : activities) {
            if (activity.getClass() == clazz && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
