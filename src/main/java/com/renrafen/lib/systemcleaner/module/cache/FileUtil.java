/*
 * File helpers for the cleaner: recursive size measurement and deletion of paths, free and total
 * space on external storage, and classification of file names by lower-cased extension against
 * fixed lists. getPathSize and deleteFile take path strings and hand the resulting File to
 * getDirectorySize, getFileSize or deleteRecursive, which recurse through folders.
 */
package com.renrafen.lib.systemcleaner.module.cache;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.List;

public class FileUtil {

    /**
     * getFileCategory, isImageFile and isVideoFile match these lists against the lower-case result
     * of getFileExtension, so entries must be lower case and without a dot.
     */
    public static List<String> imageExts = Arrays.asList("jpg" ,"png" ,"bmp" ,"webp" ,"svg" ,"gif" ,"raw" ,"psd" ,"wmf");

    public static List<String> audioExts = Arrays.asList("mp3" ,"aac" ,"wav" ,"cda" ,"flac" ,"mid" ,"midi" ,"mka" ,"mp2" ,"mpa" ,"mpc"
            ,"ape" ,"ofr" ,"ogg" ,"ra" ,"wv" ,"cda" ,"wma" ,"tta" ,"ac3" ,"dts" ,"m4a" ,"amr");

    public static List<String> videoExts = Arrays.asList("mp4" ,"flv" ,"mov" ,"3gp" ,"rmvb" ,"wmv" ,"avi" ,"mkv" ,"f4v");

    public static List<String> docExts = Arrays.asList("doc" ,"docx");

    public static List<String> pptExts = Arrays.asList("ppt" ,"pptx");

    public static List<String> pdfExts = Arrays.asList("pdf");

    public static List<String> archiveExts = Arrays.asList("rar" ,"zip" ,"7z" ,"gz" ,"arj" ,"z");

    public static List<String> apkExts = Arrays.asList("apk");


    /**
     * Free bytes are available blocks times block size. For example, 1,000,000 blocks of 4096
     * bytes give 4,096,000,000. Any failure returns -1.
     */
    public static long getAvailableStorage(Context context) {
        long storage;
        try {
            File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            storage = availableBlocks * blockSize; //获取可用空间
        } catch (Exception e) {
            e.printStackTrace();
            storage = -1l;
        }
        return storage;
    }

    /**
     * Uses the total block count instead of available blocks. Any failure returns -1.
     */
    public static long getTotalStorage(Context context) {
        long storage;
        try {
            File path = Environment.getExternalStorageDirectory(); //取得sdcard文件路径
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long blockCount = stat.getBlockCount();
            storage = blockCount * blockSize; //获取总的空间
        } catch (Exception e) {
            e.printStackTrace();
            storage = -1l;
        }
        return storage;
    }

    /**
     * Directories are summed recursively and anything else is measured as one file. An exception
     * while measuring returns 0, and a missing path also yields 0 through getFileSize.
     */
    public static long getPathSize(String path) {
        File file = new File(path);
        long size = 0;
        try {
            if(file.isDirectory()) {
                size =  getDirectorySize(file);
            }else {
                size =  getFileSize(file);
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("获取文件大小","获取失败!");
            return 0;
        }
        return size;
    }

    //返回文件类别：1图片 2音频 3视频 4文档 5演示文稿 6PDF 7压缩包 8安装包 0其他
    public static int getFileCategory(String fileName) {
        File file = new File(fileName);
        // Checks run in list order and the first list containing the extension wins. "Photo.JPG"
        // lowers to "jpg" and returns 1, while a name without an extension returns 0.
        String ext = getFileExtension(file.getName());
        if(imageExts.contains(ext)) {
            return 1;
        }
        if(audioExts.contains(ext)) {
            return 2;
        }
        if(videoExts.contains(ext)) {
            return 3;
        }
        if(docExts.contains(ext)) {
            return 4;
        }
        if(pptExts.contains(ext)) {
            return 5;
        }
        if(pdfExts.contains(ext)) {
            return 6;
        }
        if(archiveExts.contains(ext)) {
            return 7;
        }
        if(apkExts.contains(ext)) {
            return 8;
        }
        return 0;
    }

    public static boolean fileExists(String path) {
        if(TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if(file.exists()) {
            return true;
        }
        return false;
    }

    public static boolean isImageFile(File file) {
        String ext = getFileExtension(file.getName());
        if(ext.isEmpty() || imageExts.contains(ext)) {
            return true;
        }
        return false;
    }

    public static boolean isVideoFile(File file) {
        String ext = getFileExtension(file.getName());
        if(videoExts.contains(ext)) {
            return true;
        }
        return false;
    }

    public static void deleteFile(String path) {
        if(TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        deleteRecursive(file);
    }

    /**
     * Opens the file and reads its length from the stream's channel, falling back to available()
     * if there is no channel. A missing file or any exception leaves the result at 0. Both the
     * channel and the stream are closed in finally.
     */
    public static long getFileSize(File file) {
        long size = 0;
        FileInputStream fis = null;
        FileChannel fc = null;
        try {
            if (!file.exists()) {
                Log.e("获取文件大小","文件不存在!");
                return size;
            }
            fis = new FileInputStream(file);
            fc = fis.getChannel();
            size = fc != null ? fc.size() : fis.available();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e0) {
            e0.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }finally {
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }

    /**
     * Adds file sizes depth first. A folder whose listing fails counts as 0 bytes, along with
     * everything under it.
     */
    public static long getDirectorySize(File dir) {
        long size = 0;
        File flist[] = dir.listFiles();
        if(flist == null) {
            return size;
        }
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                size = size + getDirectorySize(flist[i]);
            } else {
                size = size + getFileSize(flist[i]);
            }
        }
        return size;
    }

    /**
     * Children are deleted before their folder because File.delete only removes empty directories.
     * If a folder cannot be listed, it and its contents are left in place. Failed deletes are not
     * reported.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory == null) {
            return;
        }
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            if(files == null) {
                return;
            }
            for (int i = 0; i < files.length; i++) {
                deleteRecursive(files[i]);
            }
            fileOrDirectory.delete();
        }else if(fileOrDirectory.exists()) {
            fileOrDirectory.delete();
        }
    }

    /**
     * Returns the lower-cased text after the last dot, or empty when there is no dot or the dot is
     * last. "a.tar.GZ" gives "gz", "notes." gives "", and ".nomedia" gives "nomedia".
     */
    public static String getFileExtension(String fileName) {
        String fileExtension = "";
        if (!TextUtils.isEmpty(fileName)) {
            int index = fileName.lastIndexOf('.');
            if (index > -1 && index < fileName.length() - 1) {
                fileExtension = fileName.substring(index + 1).toLowerCase();
            }
        }
        return fileExtension;
    }
}
