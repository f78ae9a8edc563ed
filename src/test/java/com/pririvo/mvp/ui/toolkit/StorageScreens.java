package com.pririvo.mvp.ui.toolkit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.time.Duration;

import apikey.verify.ApiKeyChecker;
import scan.junk.JunkScanner;
import scan.junk.ScanInitAdapter;
import scan.junk.ScanInitListener;

/**
 * What the storage screens' tests share: files on the shadow storage, the scanner from behind the
 * licence gate, the delete confirmation, and the result page that the screens open to delete.
 */
public final class StorageScreens {

    /**
     * Grants storage, stands in a media store (Robolectric has none, and images are deleted with
     * their row in it) and points the licence check where nothing answers, so no scan starts by
     * itself.
     */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty(ApiKeyChecker.URL_PROPERTY, "http://localhost:1/");
        return app;
    }

    /** A media store that holds no rows. */
    public static class MediaStoreRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public static File file(String path, long size, long ageMillis) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        file.setLastModified(System.currentTimeMillis() - ageMillis);
        return file;
    }

    /** The scanner that ScanInitAdapter.onInitReady gives once the licence is accepted. */
    public static JunkScanner scannerBehindGate() {
        final JunkScanner[] given = new JunkScanner[1];
        new ScanInitAdapter(RuntimeEnvironment.getApplication(), new ScanInitListener() {
            @Override
            public void onSuccess(JunkScanner scanner) {
                given[0] = scanner;
            }

            @Override
            public void onError(String error) {
                throw new AssertionError(error);
            }
        }).onInitReady();
        return given[0];
    }

    /**
     * Hands the presenter the scanner from behind the licence gate, and starts the presenter's scan
     * as its own onSuccess does.
     */
    public static void scanBehindGate(Object presenter, String startScan) {
        try {
            presenter.getClass().getField("mClean").set(presenter, scannerBehindGate());
            Method start = presenter.getClass().getDeclaredMethod(startScan);
            start.setAccessible(true);
            start.invoke(presenter);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static void confirmDelete() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.action_confirm_tv).performClick();
    }

    /** The result page the screen started last, run: it deletes what the screen handed over. */
    public static Intent openCleanResult() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(CleanResultActivity.class, intent).setup();
        return intent;
    }
}
