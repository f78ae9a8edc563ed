package com.pririvo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import sun.misc.Unsafe;

/**
 * The app waits for an ad that never fills on a one-minute java.util.Timer before it shows a
 * reminder or a report. A test takes the tasks that the Timer threads hold, cancels them and runs
 * them itself, instead of sleeping a minute.
 */
public final class TimerTasks {

    private TimerTasks() {
    }

    private static Object field(Unsafe unsafe, Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        return unsafe.getObject(owner, unsafe.objectFieldOffset(field));
    }

    /** Cancels and returns every task still waiting on a java.util.Timer thread. */
    public static List<TimerTask> take() throws ReflectiveOperationException {
        Field theUnsafe = Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Unsafe unsafe = (Unsafe) theUnsafe.get(null);
        List<TimerTask> tasks = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!thread.getClass().getName().equals("java.util.TimerThread")) {
                continue;
            }
            Object queue = field(unsafe, thread, "queue");
            synchronized (queue) {
                for (Object task : (Object[]) field(unsafe, queue, "queue")) {
                    if (task != null && ((TimerTask) task).cancel()) {
                        tasks.add((TimerTask) task);
                    }
                }
            }
        }
        return tasks;
    }
}
