/*
 * Measures the on-disk size of six path groups taken from the view (junk, chat pictures, saved
 * pictures, video, files, emoji) on a background thread and streams running totals and a progress
 * value back to the view on the main thread. startScan checks storage permissions first and calls
 * scan only once they are held or granted. scan blocks re-entry with isScanning, zeroes the size
 * fields, then sums each group in a fixed order and posts a per-group done callback after each.
 * startCleanJunk passes the junk paths to JunkCleanMan and opens the result screen with junkSize,
 * so the size it shows comes from the last scan.
 */
package com.pririvo.mvp.ui.deepclean.clean;

import android.Manifest;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.renrafen.lib.systemcleaner.module.cache.FileUtil;
import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanResultActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.JunkCleanMan;
import com.pririvo.statistical.CleanStatistical;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseCleanPresenter implements BaseCleanContract.Presenter {

    public BaseCleanContract.View view;
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Written only by the scan worker and read inside runnables posted to the main thread;
     * volatile makes each new total visible there.
     */
    public volatile long allSize = 0;
    public volatile long junkSize = 0;
    public volatile long chatPicSize = 0;
    public volatile long savePicSize = 0;
    public volatile long videoSize = 0;
    public volatile long fileSize = 0;
    public volatile long emojiSize = 0;

    public String appType;
    /**
     * Fetched once in the constructor; scan and startCleanJunk use these arrays rather than asking
     * the view again.
     */
    public String[] junkPaths;
    public String[] chatPicPaths;
    public String[] savePicPaths;
    public String[] videoPaths;
    public String[] filePaths;
    public String[] emojiPaths;

    /**
     * Set on entry to scan and cleared by the worker after its last post, so a second scan call
     * while one is running returns at once.
     */
    public boolean isScanning = false;

    public BaseCleanPresenter(BaseCleanContract.View view, String appType) {
        this.view = view;
        this.appType = appType;
        junkPaths = view.getJunkPath();
        chatPicPaths = view.getChatPicPath();
        savePicPaths = view.getSavePicPath();
        videoPaths = view.getVideoPath();
        filePaths = view.getFilePath();
        emojiPaths = view.getEmojiPath();
    }

    /**
     * Needed before each scan so a rescan does not add onto the previous totals.
     */
    private void resetSize() {
        allSize = 0;
        junkSize = 0;
        chatPicSize = 0;
        savePicSize = 0;
        videoSize = 0;
        fileSize = 0;
        emojiSize = 0;
    }


    public void scan() {
        if (isScanning) {
            return;
        }
        isScanning = true;

        resetSize();

        // Progress is weighted: junk takes 40, every other category 12.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Runs on a fresh single-thread executor; the shutdown after execute lets the thread end
        // once this task finishes without cancelling it.
        executor.execute(() -> {
            int process = 0;
            // An empty array skips its loop, so the division below never runs with a zero length,
            // and its done callback still fires with size 0.
            for (String string : junkPaths) {
                long size = FileUtil.getPathSize(string);
                allSize += size;
                junkSize += size;
                // Integer division: with 3 junk paths each step adds 40 / 3 = 13, so junk ends at
                // 39, not 40; with more than 40 paths the step is 0.
                process += 40 / junkPaths.length;
                // The step count is copied because the lambda needs an effectively final value,
                // but allSize is read when the runnable runs, so the view may show a newer total
                // than this step's.
                int finalProcess = process;
                handler.post(() -> view.updateAllSize(allSize, finalProcess));
            }
            // The Handler runs posts in order, so the view gets every junk update before
            // junkScanDone.
            handler.post(() -> view.junkScanDone(junkSize));

            for (String string : chatPicPaths) {
                long size = FileUtil.getPathSize(string);
                allSize += size;
                chatPicSize += size;
                process += 12 / chatPicPaths.length;
                int finalProcess = process;
                handler.post(() -> view.updateAllSize(allSize, finalProcess));
            }
            handler.post(() -> view.chatPicScanDone(chatPicSize));

            for (String string : savePicPaths) {
                long size = FileUtil.getPathSize(string);
                allSize += size;
                savePicSize += size;
                process += 12 / savePicPaths.length;
                int finalProcess = process;
                handler.post(() -> view.updateAllSize(allSize, finalProcess));
            }
            handler.post(() -> view.savePicScanDone(savePicSize));

            for (String string : videoPaths) {
                long size = FileUtil.getPathSize(string);
                allSize += size;
                videoSize += size;
                process += 12 / videoPaths.length;
                int finalProcess = process;
                handler.post(() -> view.updateAllSize(allSize, finalProcess));
            }
            handler.post(() -> view.videoScanDone(videoSize));

            for (String string : filePaths) {
                long size = FileUtil.getPathSize(string);
                allSize += size;
                fileSize += size;
                process += 12 / filePaths.length;
                int finalProcess = process;
                handler.post(() -> view.updateAllSize(allSize, finalProcess));
            }
            handler.post(() -> view.fileScanDone(fileSize));

            for (String string : emojiPaths) {
                long size = FileUtil.getPathSize(string);
                allSize += size;
                emojiSize += size;
                process += 12 / emojiPaths.length;
                int finalProcess = process;
                handler.post(() -> view.updateAllSize(allSize, finalProcess));
            }
            handler.post(() -> view.emojiScanDone(emojiSize));

            // Sent from the worker thread with the final per-group totals.
            CleanStatistical.NewHomeEvent.deepCleanScanResult(appType,
                    junkSize, chatPicSize, savePicSize, videoSize, fileSize, emojiSize);

            handler.post(() -> view.allScanDone());
            // Cleared only after allScanDone is posted, so another scan can start from then on.
            isScanning = false;
        });
        executor.shutdown();
    }

    @Override
    public void startCleanJunk() {
        // Wrapping the junk paths in a set drops duplicates; the result screen opens only while
        // the app has at least one activity, tagged "deep_clean" with the current time.
        JunkCleanMan.prepareCachePath(new HashSet<>(Arrays.asList(junkPaths)));
        if (CleanApplication.getInstance().getActivityCount() != 0) {
            CleanResultActivity.launch(view.getActivity(), junkSize, "deep_clean", System.currentTimeMillis(), false);
        }
    }

    @Override
    public void startScan() {
        // When both storage permissions are already held, the else branch scans directly;
        // otherwise a request is built.
        if (PermissionManager.getInstance().isAnyPermissionMissing(view.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {

            PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(view.getActivity());
            builder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            builder.setRequestCode(1);
            builder.setMaxRetries(1);
            // The rationale and settings dialogs share the title, button labels and style and
            // differ only in their description text.
            builder.setRationaleDialog(view.getActivity().getString(R.string.permission_requested),
                    view.getActivity().getString(R.string.permission_float_btn),
                    view.getActivity().getString(android.R.string.cancel),
                    view.getActivity().getString(R.string.clean_permission_description), R.style.BDAlertDialog);

            builder.setSettingsDialog(view.getActivity().getString(R.string.permission_requested),
                    view.getActivity().getString(R.string.permission_float_btn),
                    view.getActivity().getString(android.R.string.cancel),
                    view.getActivity().getString(R.string.clean_permission_disable_description), R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.withFlags(16);
            builder.setCallback(new PermissionCallbackAdapter() {
                @Override
                public void onFinishPermissionRequest(int statusCode) {
                    // The activity closes unless all were granted (status 1).
                    if (statusCode != 1) {
                        view.getActivity().finish();
                    }
                }

                @Override
                public void onPermissionGranted(int requestCode, @NonNull List<String> permissions, boolean userApproved) {
                    // The scan starts from the grant callback, then the grant is tracked.
                    scan();
                    TrackEvent.sendEvent(view.getActivity(), "permission_storage_get");
                }

                // Nothing is done here; closing the screen is left to onFinishPermissionRequest.
                @Override
                public void onPermissionDenied(int requestCode, @NonNull List<String> denied, @NonNull List<String> blocked) {
                }
            });
            builder.build().execute();
        } else {
            scan();
        }
    }
}
