/*
 * Writes real PNG photos to the shadow storage, runs the similar-picture scan through
 * StorageScreens and checks what the screen does with the group it finds. Native graphics mode is
 * used because the photos are real pixel data compressed into files. One test deletes the selected
 * copy through the clean-result page. The other binds grid cells directly and checks that reusing
 * a cell leaves each photo's selection and the selected count unchanged.
 */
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

    /** A picture of 8 x 8 grey blocks, 128 pixels wide; each seed gives another picture. */
    private static Bitmap blocks(long seed) {
        // The same seed always gives the same 64 greys, so each seed names one picture.
        Random random = new Random(seed);
        int[] greys = new int[64];
        for (int i = 0; i < greys.length; i++) {
            int grey = random.nextInt(256);
            greys[i] = Color.rgb(grey, grey, grey);
        }
        // Scaling without filtering turns each of the 8 x 8 greys into a flat 16 x 16 block.
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(greys, 8, 8, Bitmap.Config.ARGB_8888), 128, 128, false);
    }

    private static File photo(String name, Bitmap picture) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the file holds exactly these pixels and the quality value has no
            // effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The best shot and a smaller copy of it, which the scan groups, beside another picture. */
    private static File[] shots() throws IOException {
        Bitmap shot = blocks(7);
        // The copy is the same picture halved to 64 x 64, while seed 99 gives an unrelated
        // picture.
        return new File[] {photo("shot1.png", shot), photo("shot2.png", Bitmap.createScaledBitmap(shot, 64, 64, true)),
                photo("other.png", blocks(99))};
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
        File[] shots = shots();
        File best = shots[0];
        File copy = shots[1];
        File other = shots[2];
        SimiPictureActivity activity = scannedScreen();
        assertEquals(1, activity.simiPictureAdapter.getData().size());
        assertEquals("1", activity.mSelectedCountTv.getText().toString());

        shadowOf(app).clearNextStartedActivities();
        activity.mSimiActionTv.performClick();
        StorageScreens.confirmDelete();
        StorageScreens.idle(100);
        // Only the copy is deleted, so the size handed over equals its file length.
        assertEquals(copy.length(), StorageScreens.openCleanResult().getLongExtra("size", 0));
        Await.until(() -> !copy.exists());
        assertTrue(best.exists());
        assertTrue(other.exists());
    }

    @Test
    public void aRecycledCellKeepsThePhotoItShowedBefore() throws Exception {
        StorageScreens.app();
        shots();
        SimiPictureActivity activity = scannedScreen();
        List<PhotoInfo> photos = activity.picSimilarInfos.get(0).getPhotos();
        // Index of the best photo in the group; 1 - hd is the other one, which starts checked.
        int hd = photos.get(0).isHd() ? 0 : 1;
        // A separate grid adapter over the group's photos lets getView be called with a chosen
        // recycled cell.
        SimiPictureAdapter.GridAdapter grid = activity.simiPictureAdapter.new GridAdapter(photos);
        FrameLayout parent = new FrameLayout(activity);
        View cell = grid.getView(1 - hd, null, parent);
        assertTrue(((CheckBox) cell.findViewById(R.id.item_cb)).isChecked());

        // Rebinds the same cell to the best photo; the cell's checked box must not be written back
        // into either photo.
        grid.getView(hd, cell, parent);
        assertTrue(photos.get(1 - hd).isSelected());
        assertFalse(photos.get(hd).isSelected());
        assertEquals("1", activity.mSelectedCountTv.getText().toString());
    }
}
