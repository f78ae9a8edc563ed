package app.cleaner.core.db;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

/**
 * The scanner's database file scan. JunkScannerImpl.stopDbScan stops it, but no part of the app
 * starts one, so it holds only what stopping uses.
 */
public class DbScanTask extends AsyncTask<Void, Void, Void> {
    public volatile boolean stopped;
    public SQLiteDatabase database;

    @Override
    protected Void doInBackground(Void... voids) {
        return null;
    }
}
