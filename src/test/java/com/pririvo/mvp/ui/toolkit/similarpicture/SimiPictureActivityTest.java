package com.pririvo.mvp.ui.toolkit.similarpicture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.pririvo.R;
import com.pririvo.mvp.ui.toolkit.StorageScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Random;

import apikey.verify.ApiKeyChecker;
import app.cleaner.core.Await;
import app.cleaner.core.similar.PhotoInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SimiPictureActivityTest {

    @After
    public void tearDown() {
        System.clearProperty(ApiKeyChecker.URL_PROPERTY);
    }

    /** An 8 x 8 grey block picture; the same seed gives the same picture, noise blurs it a little. */
    private File photo(String path, long seed, int noise, int size) throws IOException {
        Random blocks = new Random(seed);
        Random jitter = new Random();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        int cell = size / 8;
        for (int block = 0; block < 64; block++) {
            int grey = Math.max(0, Math.min(255, blocks.nextInt(256) + jitter.nextInt(2 * noise + 1) - noise));
            for (int y = block / 8 * cell; y < (block / 8 + 1) * cell; y++) {
                for (int x = block % 8 * cell; x < (block % 8 + 1) * cell; x++) {
                    bitmap.setPixel(x, y, Color.rgb(grey, grey, grey));
                }
            }
        }
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The screen as it shows the groups that the scan from behind the licence gate found. */
    private SimiPictureActivity scannedScreen() throws Exception {
        SimiPictureActivity activity = Robolectric.buildActivity(SimiPictureActivity.class).setup().get();
        StorageScreens.scanBehindGate(activity.picturePresenter, "startScanSimiPicture");
        Await.until(() -> activity.picSimilarInfos != null);
        StorageScreens.idle(SimiPictureActivity.ANIMATION_TIME);
        return activity;
    }

    @Test
    public void groupsSimilarPhotosAndDeletesAllButTheBest() throws Exception {
        Application app = StorageScreens.app();
        File best = photo("DCIM/Camera/shot1.png", 7, 0, 128);
        File copy = photo("DCIM/Camera/shot2.png", 7, 3, 64);
        File other = photo("DCIM/Camera/other.png", 99, 0, 128);
        SimiPictureActivity activity = scannedScreen();
        assertEquals(1, activity.simiPictureAdapter.getData().size());
        assertEquals("1", activity.mSelectedCountTv.getText().toString());

        shadowOf(app).clearNextStartedActivities();
        activity.mSimiActionTv.performClick();
        StorageScreens.confirmDelete();
        StorageScreens.idle(100);
        assertEquals(copy.length(), StorageScreens.openCleanResult().getLongExtra("size", 0));
        Await.until(() -> !copy.exists());
        assertTrue(best.exists());
        assertTrue(other.exists());
    }

    @Test
    public void aRecycledCellKeepsThePhotoItShowedBefore() throws Exception {
        StorageScreens.app();
        photo("DCIM/Camera/shot1.png", 7, 0, 128);
        photo("DCIM/Camera/shot2.png", 7, 3, 64);
        SimiPictureActivity activity = scannedScreen();
        List<PhotoInfo> photos = activity.picSimilarInfos.get(0).getPhotos();
        int hd = photos.get(0).isHd() ? 0 : 1;
        SimiPictureAdapter.GridAdapter grid = activity.simiPictureAdapter.new GridAdapter(photos);
        FrameLayout parent = new FrameLayout(activity);
        View cell = grid.getView(1 - hd, null, parent);
        assertTrue(((CheckBox) cell.findViewById(R.id.item_cb)).isChecked());

        grid.getView(hd, cell, parent);
        assertTrue(photos.get(1 - hd).isSelected());
        assertFalse(photos.get(hd).isSelected());
        assertEquals("1", activity.mSelectedCountTv.getText().toString());
    }
}
