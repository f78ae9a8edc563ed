/*
 * Stores locked package names in a SQLite table, app_lock, whose pkg column is unique. Reads take
 * the read side and writes take the write side of one ReentrantReadWriteLock, so reloads and edits
 * through this object do not interleave. AppLockManager owns it and must have its context set
 * before this object is constructed.
 */
package app.lock.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LockDatabase extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String TABLE_NAME = "app_lock";

    public final ReadWriteLock lock = new ReentrantReadWriteLock();

    public LockDatabase() {
        // The context comes from the manager singleton, which is why AppLockManager.init stores it
        // before creating this helper.
        super(AppLockManager.getInstance().getContext(), "app_lock", null, VERSION);
    }

    public Set<String> getLockedPackages() {
        lock.readLock().lock();
        SQLiteDatabase database = getReadableDatabase();
        // Only pkg is read; row order does not matter because the names go into a set.
        Cursor cursor = database.query(TABLE_NAME, new String[]{"pkg"}, null, null, null, null, null);
        Set<String> set = new HashSet<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                set.add(cursor.getString(0));
            }
            cursor.close();
        }
        lock.readLock().unlock();
        return set;
    }

    public void removePackage(String n) {
        lock.writeLock().lock();
        SQLiteDatabase database = getWritableDatabase();
        database.delete(TABLE_NAME, "pkg = ?", new String[]{n});
        lock.writeLock().unlock();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table IF NOT EXISTS app_lock (_id INTEGER  PRIMARY KEY AUTOINCREMENT ,pkg TEXT UNIQUE NOT NULL);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int v, int i2) {

    }


    public void addPackage(String n) {
        lock.writeLock().lock();

        SQLiteDatabase database = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("pkg", n);
        // CONFLICT_REPLACE turns a duplicate name into a replaced row rather than an error, so
        // adding an already locked package still leaves one row.
        database.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);

        lock.writeLock().unlock();
    }

    public void addPackages(Set<String> set) {
        // A null or empty set returns without taking the lock or opening the database.
        if (set != null && !set.isEmpty()) {
            lock.writeLock().lock();
            SQLiteDatabase database = getWritableDatabase();
            database.beginTransaction();

            try {
                for ( String p: set) {
                    ContentValues cv = new ContentValues();
                    cv.put("pkg", p);
                    database.insertWithOnConflict(TABLE_NAME, null, cv, SQLiteDatabase.CONFLICT_REPLACE);
                }

                // Marked successful only after every insert, so a failure partway rolls the whole
                // batch back when endTransaction runs.
                database.setTransactionSuccessful();
            }
            finally {
                // The nested finally releases the write lock even if endTransaction throws.
                try {
                    database.endTransaction();
                } finally {
                    lock.writeLock().unlock();
                }
            }
        }
    }
}
