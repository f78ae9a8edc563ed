/*
 * Tracks one package's lock session: its name, the time the record was created and the last unlock
 * time. Two records are equal when their package names are equal, whatever their times, so records
 * work as per-package keys in sets and maps.
 */
package app.lock.core;

import android.os.SystemClock;

public class LockRecord {
    /**
     * -1 means that no unlock has been recorded.
     */
    public long lastUnlockTime = -1;
    public String packageName;
    public long createTime;

    public long getLastUnlockTime() {
        return lastUnlockTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setLastUnlockTime(long lastUnlockTime) {
        this.lastUnlockTime = lastUnlockTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public static LockRecord create(String pkg) {
        LockRecord lockRecord = new LockRecord();
        lockRecord.setPackageName(pkg);
        // elapsedRealtime counts from boot and ignores wall-clock changes, so these times compare
        // only within one boot.
        lockRecord.setCreateTime(SystemClock.elapsedRealtime());
        return lockRecord;
    }

    /**
     * Clears all fields so the object can be reused; createTime becomes -1 like lastUnlockTime.
     */
    public void reset() {
        packageName = null;
        createTime = -1;
        lastUnlockTime = -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || LockRecord.class != o.getClass()) return false;

        LockRecord record = (LockRecord) o;

        // Null-safe: two records with null package names count as equal, matching hashCode's 0 for
        // null.
        if (packageName != null ? !packageName.equals(record.packageName) : record.packageName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
