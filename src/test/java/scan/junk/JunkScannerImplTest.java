/*
 * Runs the junk, big-file and similar-photo scans of JunkScannerImpl under Robolectric against
 * files written to the shadow external storage, each test taking its scanner from
 * scannerBehindGate and collecting what the listener callbacks emit. Each test sets a listener,
 * starts one scan, then blocks in Await.until on a flag or counter that only the finish or succeed
 * callbacks change, and asserts on the collected items afterwards. The junk test also deletes the
 * paths a user would have selected, through FileCleaner, and checks which files survive. The
 * similar test draws its own PNG photos with photo(), so that two share a block pattern and one
 * does not.
 */
package scan.junk;

import static com.pririvo.mvp.ui.toolkit.StorageScreens.file;
import static com.pririvo.mvp.ui.toolkit.StorageScreens.scannerBehindGate;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.pririvo.CycleScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import app.cleaner.core.Await;
import app.cleaner.core.JunkItem;
import app.cleaner.core.ad.AdJunkItem;
import app.cleaner.core.bigfile.BigFileInfo;
import app.cleaner.core.cache.CacheFileItem;
import app.cleaner.core.cache.CacheJunkItem;
import app.cleaner.core.file.ApkJunkItem;
import app.cleaner.core.file.LogJunkItem;
import app.cleaner.core.file.TmpJunkItem;
import app.cleaner.core.residual.ResidualJunkItem;
import app.cleaner.core.similar.PhotoInfo;
import app.cleaner.core.similar.SimilarItem;
import storage.file.clean.util.FileCleaner;

/**
 * The scans as the screens run them: past the licence check, from the scanner that
 * ScanInitAdapter.onInitReady hands over, on files made on the shadow storage.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JunkScannerImplTest {
    private Application app;
    /**
     * Shadow external storage directory, the base under which photo() writes its images.
     */
    private File root;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted on the shadow application before any scan starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        root = Environment.getExternalStorageDirectory();
    }

    @Test
    public void junkScanFindsEachGroupAndCleaningDeletesTheSelected() throws Exception {
        // The package named here matches the Android/data folder of the two cache files below; the
        // test expects one cache group for it and no residual group.
        CycleScreens.install("com.example.cached", 0);
        long day = 24 * 60 * 60 * 1000L;
        File oldCache = file("Android/data/com.example.cached/cache/img/old.bin", 300, 2 * day);
        File freshCache = file("Android/data/com.example.cached/cache/fresh.bin", 200, 0);
        File apk = file("Download/game.apk", 4000, 0);
        File log = file("logs/run.log", 50, 0);
        File tmp = file("Documents/draft.tmp", 70, 0);
        File kept = file("Documents/notes.txt", 90, 0);

        // Emitted items keyed by group name, and a one-element counter, so the anonymous listener
        // can write to them from inside its methods.
        final Map<String, List<Object>> groups = new HashMap<>();
        final int[] succeeded = new int[1];
        JunkScannerImpl scanner = (JunkScannerImpl) scannerBehindGate();
        scanner.setJunkListener(new JunkScanListener() {
            // Error codes and timeouts are also stored as groups, so that the single check further
            // down can assert that neither happened.
            void add(String group, Object item) {
                groups.computeIfAbsent(group, g -> new ArrayList<>()).add(item);
            }

            public void onCacheJunkEmitOne(CacheJunkItem item) { add("cache", item); }
            public void onCacheJunkSucceed() { succeeded[0]++; }
            public void onAdJunkEmitOne(AdJunkItem item) { add("ad", item); }
            public void onAdJunkSucceed() { succeeded[0]++; }
            public void onApkJunkEmitOne(ApkJunkItem item) { add("apk", item); }
            public void onApkJunkScanSucceed() { succeeded[0]++; }
            public void onResidualEmitOne(ResidualJunkItem item) { add("residual", item); }
            public void onResidualJunkSucceed() { succeeded[0]++; }
            public void onTmpJunkEmitOne(TmpJunkItem item) { add("tmp", item); }
            public void onTmpJunkScanSucceed() { succeeded[0]++; }
            public void onLogJunkEmitOne(LogJunkItem item) { add("log", item); }
            public void onLogJunkScanSucceed() { succeeded[0]++; }
            public void error(int code, Throwable throwable) { add("error", code); }
            public void onTimeOut() { add("timeout", true); }
        });
        scanner.startScan();
        // There are exactly six succeed callbacks (cache, ad, apk, residual, tmp, log), and each
        // adds one, so the wait ends once the count reaches six.
        Await.until(() -> succeeded[0] == 6);

        assertEquals(1, groups.get("cache").size());
        CacheJunkItem cache = (CacheJunkItem) groups.get("cache").get(0);
        assertEquals("com.example.cached", cache.getPackageName());
        List<String> selected = new ArrayList<>();
        long cacheSize = 0;
        for (CacheFileItem item : cache.getCacheFiles()) {
            cacheSize += item.getSize();
            if (!item.isKeptByDefault()) {
                selected.add(item.getPath());
            }
        }
        // 300 bytes of old.bin plus 200 of fresh.bin gives 500, so both files sit in the one cache
        // item.
        assertEquals(500, cacheSize);
        // Only the file made with the 2 * day argument is not kept by default, so the selection
        // starts with old.bin alone and fresh.bin stays unselected.
        assertEquals(List.of(oldCache.getAbsolutePath()), selected);
        // The apk, log and tmp items each hold one file; their paths are added, leaving four paths
        // to delete.
        for (String group : new String[]{"apk", "log", "tmp"}) {
            assertEquals(group, 1, groups.get(group).size());
            selected.add(((JunkItem) groups.get(group).get(0)).getPath());
        }
        assertEquals(apk.getAbsolutePath(), ((JunkItem) groups.get("apk").get(0)).getPath());
        assertEquals(4000, ((JunkItem) groups.get("apk").get(0)).getSize());
        assertEquals(50, ((JunkItem) groups.get("log").get(0)).getSize());
        assertEquals(70, ((JunkItem) groups.get("tmp").get(0)).getSize());
        // The ad group is not checked here; only errors, timeouts and residual items must be
        // absent.
        assertFalse(groups.containsKey("error") || groups.containsKey("timeout") || groups.containsKey("residual"));

        for (String path : selected) {
            FileCleaner.deleteFile(new File(path));
        }
        // The four selected files are gone, while fresh.bin and notes.txt, which the test never
        // selects, are still on disk.
        assertFalse(oldCache.exists() || apk.exists() || log.exists() || tmp.exists());
        assertTrue(freshCache.exists() && kept.exists());
    }

    @Test
    public void bigFileScanFindsOnlyFilesAboveTheLimitWithTheirType() throws Exception {
        // 10 MiB, that is 10,485,760 bytes.
        long limit = 10L * 1024 * 1024;
        file("Movies/trip.mp4", limit + 1, 0);
        file("Documents/manual.pdf", limit * 2, 0);
        // A file of exactly the limit is not reported, and neither is the 1000-byte song, so only
        // sizes strictly above the limit count, and found must end with two entries.
        file("Movies/exact.mp4", limit, 0);
        file("Music/song.mp3", 1000, 0);
        final Map<String, BigFileInfo> found = new HashMap<>();
        final boolean[] finished = new boolean[1];
        JunkScannerImpl scanner = (JunkScannerImpl) scannerBehindGate();
        scanner.setBigFileListener(new BigFileScanListener() {
            // Keyed by file name, so two big files with the same name would keep only the later
            // one.
            public void onBigFileEmitOne(BigFileInfo info) { found.put(info.getName(), info); }
            public void onBigFileScanFinish() { finished[0] = true; }
            public void onBigFileError(int errorCode) { }
        });
        scanner.startBigFileScan();
        Await.until(() -> finished[0]);

        assertEquals(2, found.size());
        // The type codes asserted for the mp4 and the pdf differ; they are compared as the scanner
        // reports them.
        assertEquals(3, found.get("trip.mp4").getType());
        assertEquals(limit + 1, found.get("trip.mp4").getSize());
        assertEquals(6, found.get("manual.pdf").getType());
    }

    /**
     * Draws an 8 by 8 grid of grey blocks and saves it as a PNG under root. Block greys come from
     * a Random seeded with seed, so the same seed gives the same pattern at any size. For example,
     * size 128 gives 16-pixel cells and size 64 gives 8-pixel cells.
     */
    private void photo(String path, long seed, int noise, int size) throws IOException {
        Random blocks = new Random(seed);
        Random jitter = new Random();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // With a size not divisible by 8, the right and bottom edges keep the bitmap's initial
        // pixels.
        int cell = size / 8;
        for (int by = 0; by < 8; by++) {
            for (int bx = 0; bx < 8; bx++) {
                int grey = blocks.nextInt(256);
                // The unseeded jitter shifts each grey by a value from -noise to noise, then the
                // result is clamped to 0..255. For example, noise 3 draws nextInt(7), so 0..6,
                // minus 3 gives -3..3; noise 0 always adds 0.
                grey = Math.max(0, Math.min(255, grey + jitter.nextInt(2 * noise + 1) - noise));
                for (int y = by * cell; y < (by + 1) * cell; y++) {
                    for (int x = bx * cell; x < (bx + 1) * cell; x++) {
                        bitmap.setPixel(x, y, Color.rgb(grey, grey, grey));
                    }
                }
            }
        }
        File file = new File(root, path);
        // Creates the DCIM/Camera folders when they are missing, so the stream can open the file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the pixels written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void similarScanGroupsNearIdenticalPhotosApartFromADifferentOne() throws Exception {
        photo("DCIM/Camera/shot1.png", 7, 0, 128);
        // Same seed as shot1, so the same block layout, but at half the size and with up to ±3
        // grey of noise per block; other.png uses a different seed.
        photo("DCIM/Camera/shot2.png", 7, 3, 64);
        photo("DCIM/Camera/other.png", 99, 0, 128);
        final List<SimilarItem> groups = new ArrayList<>();
        final boolean[] finished = new boolean[1];
        JunkScannerImpl scanner = (JunkScannerImpl) scannerBehindGate();
        scanner.setSimilarListener(new SimilarScanListener() {
            public void onSmilarEmitOne(SimilarItem item) { groups.add(item); }
            public void onSmilarScanFinish() { finished[0] = true; }
            public void onSmilarleError(int errorCode) { }
        });
        scanner.startSimilarScan();
        Await.until(() -> finished[0]);

        // Exactly one group, holding shot1 and shot2, is expected; other.png must not join it.
        assertEquals(1, groups.size());
        List<PhotoInfo> photos = groups.get(0).getPhotos();
        assertEquals(2, photos.size());
        for (PhotoInfo photo : photos) {
            boolean best = photo.getPath().endsWith("shot1.png");
            assertTrue(best || photo.getPath().endsWith("shot2.png"));
            // Only the 128-pixel shot1 must report isHd, and only shot2 must come back already
            // selected.
            assertEquals(best, photo.isHd());
            assertEquals(!best, photo.isSelected());
        }
    }
}
