/*
 * Supplies the deep-clean screen with directories for one messaging app, tagged "WeChat", and
 * opens a details screen per category. Besides fixed folders, many paths belong to a per-user
 * folder. These folders are found by listing tencent/MicroMsg for directories named by 32 hex
 * digits, once per activity instance. The getters for junk, chat pictures, videos and emoji expand
 * every found user folder into concrete paths on each call. Saved pictures and files use fixed
 * single folders. BaseCleanActivity consumes the getters and calls the click hooks.
 */
package com.pririvo.mvp.ui.deepclean;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.pririvo.R;
import com.pririvo.mvp.ui.deepclean.clean.BaseCleanActivity;
import com.pririvo.mvp.ui.deepclean.details.CleanDetailsActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class WXCleanActivity extends BaseCleanActivity {
    
    // 用户目录名为 32 位十六进制串
    public static List<String> getUserMD5String() {
        // Only direct subdirectories whose whole name matches 32 hex digits are kept. A missing or
        // plain-file root, or a null listFiles result, yields an empty list. Example: entries
        // "0123456789abcdef0123456789abcdef", "Download" and a 31-digit hex folder give a
        // one-element list holding the first name.
        List<String> userMD5String = new ArrayList<>();
        File file = new File(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/");
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return userMD5String;
            }
            for (File value : files) {
                if (value.isDirectory() && Pattern.matches("[0-9a-fA-F]{32}", value.getName())) {
                    userMD5String.add(value.getName());
                }
            }
        }
        return userMD5String;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WXCleanActivity.class);
        // Puts "WeChat" under INTENT_APP_TYPE, which BaseCleanActivity hands to the presenter and
        // to statistics.
        intent.putExtra(INTENT_APP_TYPE, "WeChat");
        context.startActivity(intent);
    }

    /**
     * Filled once, during construction and before onCreate. Every per-user getter and any rescan
     * in this activity therefore use the same snapshot; user folders created later are not picked
     * up until a new instance starts.
     */
    public List<String> userMD5String = getUserMD5String();
    /**
     * Fixed junk folders; getJunkPath appends per-user folders to a copy of these.
     */
    public final String[] junkPaths = new String[] {
            // 小程序缓存
            Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/cache/wxacache/",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/sns_ad_landingpages/",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/card/video/",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/recovery/",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/vusericon/",
            // 小程序缓存
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/wxacache/",
            Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/CheckResUpdate/",
    };
    public final String[] savePicPaths = new String[] {Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/WeiXin/"};
    public final String[] filePaths = new String[] {Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/Download/"};

    @Override
    public String getCleanTitle() {
        return getString(R.string.deep_clean_wx);
    }

    @Override
    public String[] getJunkPath() {
        // The fixed array is copied into a fresh list so the appends never touch junkPaths. Each
        // user folder adds seven paths. Example: two user folders give 7 fixed + 2 × 7 = 21 paths,
        // and no user folder leaves only the 7 fixed ones.
        List<String> junkPathList = new ArrayList<>(Arrays.asList(junkPaths));
        for (String s : userMD5String) {
            // The storage root is joined into the format string first, then %s is replaced by the
            // user folder name.
            junkPathList.add(String.format(Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/cache/%s/sns/temp/", s));
            junkPathList.add(String.format(Environment.getExternalStorageDirectory() + "/Android/data/com.tencent.mm/cache/%s/brandicon/", s));
            // 录音
            junkPathList.add(String.format(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/%s/record/", s));
            // emoji和收藏的emoji
            junkPathList.add(String.format(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/%s/emoji/", s));
            junkPathList.add(String.format(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/%s/favorite/", s));
            junkPathList.add(String.format(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/%s/brandicon/", s));
            junkPathList.add(String.format(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/%s/image/", s));
        }
        return junkPathList.toArray(new String[0]);
    }

    @Override
    public String[] getChatPicPath() {
        // One image2 folder per user. With no user folder the array is empty, so the chat picture
        // category has no directory to scan.
        List<String> chatPicPathList = new ArrayList<>();
        for (String s : userMD5String) {
            chatPicPathList.add(String.format(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/%s/image2/", s));
        }
        return chatPicPathList.toArray(new String[0]);
    }

    @Override
    public String[] getSavePicPath() {
        return savePicPaths;
    }

    @Override
    public String[] getVideoPath() {
        // Built the same way as the chat picture list: one video folder per user, and empty when
        // none are found.
        List<String> videoPathList = new ArrayList<>();
        for (String s : userMD5String) {
            // 用户视频缓存
            videoPathList.add(String.format(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/%s/video/", s));
        }
        return videoPathList.toArray(new String[0]);
    }

    @Override
    public String[] getFilePath() {
        return filePaths;
    }

    @Override
    public String[] getEmojiPath() {
        // One emoji folder per user. The same folders are also in the junk list, so both
        // categories include them.
        List<String> emojiPathList = new ArrayList<>();
        for (String s : userMD5String) {
            emojiPathList.add(String.format(Environment.getExternalStorageDirectory() + "/tencent/MicroMsg/%s/emoji/", s));
        }
        return emojiPathList.toArray(new String[0]);
    }

    @Override
    public void onCleanJunkClick() {
        // Runs after the base class has started the junk clean. It sets the shared static
        // wxTempSize on DeepCleanActivity to -1.
        DeepCleanActivity.wxTempSize = -1L;
    }

    @Override
    public void onChatPicClick() {
        // The int argument and the two trailing tags are passed unchanged to
        // CleanDetailsActivity.start, which chooses how the list is shown.
        CleanDetailsActivity.start(this, 1001, getChatPicPath(), getString(R.string.deep_clean_wx), getString(R.string.deep_clean_chat_pic), "WeChat", "chat_picture");
    }

    @Override
    public void onSavePicClick() {
        CleanDetailsActivity.start(this, 1001, getSavePicPath(), getString(R.string.deep_clean_wx), getString(R.string.deep_clean_save_pic), "WeChat", "saved_picture");
    }

    @Override
    public void onVideoClick() {
        CleanDetailsActivity.start(this, 1002, getVideoPath(), getString(R.string.deep_clean_wx), getString(R.string.deep_clean_video), "WeChat", "video");
    }

    @Override
    public void onFileClick() {
        CleanDetailsActivity.start(this, 1003, getFilePath(), getString(R.string.deep_clean_wx), getString(R.string.deep_clean_file), "WeChat", "file");
    }

    @Override
    public void onEmojiClick() {
        // Emoji here passes 1004 together with the per-user emoji folders.
        CleanDetailsActivity.start(this, 1004, getEmojiPath(), getString(R.string.deep_clean_wx), getString(R.string.deep_clean_emoji), "WeChat", "emoji");
    }
}
