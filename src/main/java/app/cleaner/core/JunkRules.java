package app.cleaner.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The folder rules of the ad and residual scans, shipped as assets/junk_rules.txt: one rule a line,
 * "kind folder name" separated by tabs, the folder relative to the storage root. kind "ad" names an
 * ad SDK's folder, kind "residual" the package that owns the folder.
 */
public class JunkRules {
    public static final String FILE = "junk_rules.txt";
    public static final String KIND_AD = "ad";
    public static final String KIND_RESIDUAL = "residual";

    /**
     * An in-memory database holding the rules, for the caller to close.
     */
    public static SQLiteDatabase open(Context context) throws IOException {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE rules (kind TEXT, folder TEXT, name TEXT)");
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(FILE), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] parts = line.split("\t");
                if (line.startsWith("#") || parts.length != 3) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("kind", parts[0]);
                values.put("folder", parts[1]);
                values.put("name", parts[2]);
                db.insert("rules", null, values);
            }
        }
        return db;
    }

    /**
     * {folder, name} of each rule of the kind.
     */
    public static List<String[]> query(SQLiteDatabase db, String kind) {
        List<String[]> rules = new ArrayList<>();
        try (Cursor cursor = db.query("rules", new String[]{"folder", "name"}, "kind = ?", new String[]{kind}, null, null, null)) {
            while (cursor.moveToNext()) {
                rules.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        return rules;
    }
}
