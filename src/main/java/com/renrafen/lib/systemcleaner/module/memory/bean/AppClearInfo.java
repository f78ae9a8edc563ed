/*
 * Holds one process to clean: its name, the pids seen for it, a uid and a memory figure. The
 * constructor and addPid keep pids free of duplicates. equals compares by process name against a
 * String or another AppClearInfo, and by pid against an Integer, while hashCode uses only the
 * name. killBackground asks the ActivityManager to kill background processes under the stored
 * name.
 */
package com.renrafen.lib.systemcleaner.module.memory.bean;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * An app may have one or many pids, so the process is killed by name instead of by pid.
 */
public class AppClearInfo {
    public List<Integer> pids;
    public String processName;
    public int uid;
    public Long memory;


    public AppClearInfo(String processName, int[] pids, int uid, Long memory) {
        this.processName = processName;
        // pids is never null after construction; it starts empty when the array is null or empty.
        this.pids = new ArrayList<>();
        if (pids != null && pids.length > 0) {
            for (int i = 0; i < pids.length; i++) {
                if (!this.pids.contains(pids[i])) {
                    this.pids.add(pids[i]);
                }
            }
        }
        this.uid = uid;
        this.memory = memory;
    }

    public void addPid(int pid) {
        if(pids.contains(pid)) return;

        pids.add(pid);
    }

    public String getProcessName() {
        return processName;
    }

    @Override
    public boolean equals(Object obj) {

        // Equality spans types: info.equals("a.b") is true when processName is "a.b", and
        // info.equals(1234) is true when 1234 is among the pids.
        if (obj instanceof String) {
            return matchesProcessName((String) obj);
        } else if (obj instanceof Integer) {
            return containsPid((Integer) obj);
        } else if (obj instanceof AppClearInfo) {
            return matchesProcessName(((AppClearInfo) obj).processName);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return processName == null ? 0 : processName.hashCode();
    }

    @Override
    public String toString() {

        return processName;
    }

    /**
     * Get usage memory
     */
    public Long getMemory() {
        return memory;
    }

    public boolean containsPid(Integer obj) {
        return pids.contains(obj);
    }

    public boolean matchesProcessName(String processName) {
        return TextUtils.equals(this.processName, processName);
    }

    /**
     * Kills the background processes of this package. The ActivityManager is taken from the
     * context when none is given.
     */
    public final void killBackground(Context context, ActivityManager am) {
        if (am == null && context == null) return;

        // When no ActivityManager is passed, it is looked up from the context, which the previous
        // check guarantees is non-null here.
        am = am != null ? am : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (am == null) return;

        if (!TextUtils.isEmpty(getProcessName())) {
            am.killBackgroundProcesses(getProcessName());
        }
    }
}
