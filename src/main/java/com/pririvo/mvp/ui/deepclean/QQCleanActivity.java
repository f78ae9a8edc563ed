/*
 * Supplies the deep-clean screen with fixed external-storage directories for one messaging app,
 * tagged "qq", and sends taps on each category to a details screen. BaseCleanActivity reads the
 * path arrays through the getters for scanning. When a row is tapped it calls the matching
 * on...Click hook. Each hook passes that category's array, the screen title, a category label, the
 * app tag and a category tag to CleanDetailsActivity.start. Every path is the external storage
 * root plus a relative path ending in a slash.
 */
package com.pririvo.mvp.ui.deepclean;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.pririvo.R;
import com.pririvo.mvp.ui.deepclean.clean.BaseCleanActivity;
import com.pririvo.mvp.ui.deepclean.details.CleanDetailsActivity;

public class QQCleanActivity extends BaseCleanActivity {

    /**
     * Directories returned by getJunkPath for the junk category. Each entry is built from the
     * storage root when this activity object is constructed, so a root that changes later is not
     * seen by this instance.
     */
    public final String[] junkPaths = new String[] {
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/cache/superplayer/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/cache/file/tmp_qzone/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/cache/file/tmp/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/cache/tencent_sdk_download/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/cache/tencent/wtlogin/com.tencent.mobileqq/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/files/tbslog/",
            // qq 日志文件
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/log/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/qzone/head_drop_operaion/",
            // qq 空间 图片缓存文件
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/qzone/imageV2/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/qzone/facade/",
            // qq 空间 音频缓存文件
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/qzone/audio/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/qzone/avatar/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/qzone/rapid_comment/",
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/qzone/zip_cache/",
            // qq 空间 视频缓存文件
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/qzone/video_cache/",
            // 图标文件
            Environment.getExternalStorageDirectory() + "/tencent/MobileQQ/appicon/",
            Environment.getExternalStorageDirectory() + "/tencent/MobileQQ/data/",
            // qq 日志
            Environment.getExternalStorageDirectory() + "/tencent/msflogs/com/tencent/mobileqq/",
    };
    /**
     * Each remaining category has a single folder, but it is wrapped in an array because the
     * contract's getters return String[], which lets another app spread a category over several
     * folders.
     */
    public final String[] chatPicPaths = new String[] {Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/chatpic/chatimg/"};
    public final String[] savePicPaths = new String[] {Environment.getExternalStorageDirectory() + "/tencent/QQ_Images/"};
    public final String[] videoPaths = new String[] {Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/MobileQQ/shortvideo/"};
    public final String[] filePaths = new String[] {Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv/"};
    public final String[] emojiPaths = new String[] {Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mobileqq/Tencent/QQ_Favorite/"};

    /**
     * Puts "qq" under INTENT_APP_TYPE. BaseCleanActivity reads this in onCreate and passes it to
     * both the presenter and the junk-clean statistics call, so changing the tag affects both.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, QQCleanActivity.class);
        intent.putExtra(INTENT_APP_TYPE, "qq");
        context.startActivity(intent);
    }

    @Override
    public String getCleanTitle() {
        return getString(R.string.deep_clean_qq);
    }

    @Override
    public String[] getJunkPath() {
        return junkPaths;
    }

    @Override
    public String[] getChatPicPath() {
        return chatPicPaths;
    }

    @Override
    public String[] getSavePicPath() {
        return savePicPaths;
    }

    @Override
    public String[] getVideoPath() {
        return videoPaths;
    }

    @Override
    public String[] getFilePath() {
        return filePaths;
    }

    @Override
    public String[] getEmojiPath() {
        return emojiPaths;
    }

    @Override
    public void onCleanJunkClick() {
        // BaseCleanActivity.onClick calls this only after presenter.startCleanJunk(). It sets the
        // shared static qqTempSize on DeepCleanActivity to -1.
        DeepCleanActivity.qqTempSize = -1L;
    }

    @Override
    public void onChatPicClick() {
        // The int 1001 is passed unchanged as the second argument of CleanDetailsActivity.start.
        // The last two strings are the app tag and the category tag for chat pictures.
        CleanDetailsActivity.start(this, 1001, getChatPicPath(), getString(R.string.deep_clean_qq), getString(R.string.deep_clean_chat_pic), "qq", "chat_picture");
    }

    @Override
    public void onSavePicClick() {
        CleanDetailsActivity.start(this, 1001, getSavePicPath(), getString(R.string.deep_clean_qq), getString(R.string.deep_clean_save_pic), "qq", "saved_picture");
    }

    @Override
    public void onVideoClick() {
        // Same call shape as the picture rows, but with 1002 and the "video" tag.
        CleanDetailsActivity.start(this, 1002, getVideoPath(), getString(R.string.deep_clean_qq), getString(R.string.deep_clean_video), "qq", "video");
    }

    @Override
    public void onFileClick() {
        // Received files use 1003 and the "file" tag.
        CleanDetailsActivity.start(this, 1003, getFilePath(), getString(R.string.deep_clean_qq), getString(R.string.deep_clean_file), "qq", "file");
    }

    @Override
    public void onEmojiClick() {
        // Emoji favourites reuse 1001 with their own "emoji" tag.
        CleanDetailsActivity.start(this, 1001, getEmojiPath(), getString(R.string.deep_clean_qq), getString(R.string.deep_clean_emoji), "qq", "emoji");
    }
}
