/*
 * Measures device storage by walking storage volumes through non-public StorageManager methods
 * found by reflection. On API 23 and later, used and total bytes are summed over readable volumes
 * of types 1 and 0; older releases sum total and usable space over the volume list.
 * queryPercentWithStorageManager turns the sums into a free-space fraction, and
 * queryWithStorageManager turns them into label text with used/total in decimal units. Both log
 * sizes through getUnit and, on unexpected failures, fall back to logging StatFs figures.
 */
package com.pririvo.mvp.ui.hiboard.utils;

import android.app.usage.StorageStatsManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.pririvo.R;
import com.pririvo.app.utils.CustomTypefaceSpan;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StorageQueryUtil {
    public static final String TAG = "storage";

    /**
     * 使用StorageManager查询可用存储空间占比
     */
    public static float queryPercentWithStorageManager(Context context) {
        final StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // Volumes come from getVolumes, and each one's public type field is read by reflection;
        // any reflective failure lands in the catches below.
        if (Build.VERSION.SDK_INT >= 23) {
            long totalSize = 0;
            long usedSize = 0;
            try {
                final Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                final List<?> volumes = (List<?>) getVolumes.invoke(sm);
                long systemSize = 0;
                for (Object volume : volumes) {
                    int volType = volume.getClass().getField("type").getInt(volume);
                    Log.d(TAG, "type: " + volType);
                    if (volType == 1) {//VolumeInfo.TYPE_PRIVATE
                        long partitionSize = 0;

                        // Partition size comes from StorageStatsManager by the volume's fs UUID on
                        // O and later, or from getPrimaryStorageSize on N_MR1; on API 23 and 24 it
                        // stays 0 and is replaced by the mounted path's total space.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            final Method getFsUuid = volume.getClass().getDeclaredMethod("getFsUuid");
                            partitionSize = getTotalSize(context, (String) getFsUuid.invoke(volume));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            final Method getPartSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                            partitionSize = (long) getPartSize.invoke(sm);
                        }


                        // Only volumes reporting mounted and readable add to the sums.
                        if ((Boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            if (partitionSize <= 0)
                                partitionSize = file.getTotalSpace();
                            // systemSize is the partition size beyond the path's total space, and
                            // it counts as used because used is partition minus free. Example:
                            // partition 64e9 bytes, path total 54e9, free 20e9 give system 10e9,
                            // used 44e9 and total 64e9.
                            systemSize = partitionSize - file.getTotalSpace();

                            usedSize += partitionSize - file.getFreeSpace();
                            totalSize += partitionSize;
                        }

                        Log.d(TAG, "type = " + volType +
                                "totalSize = " + getUnit(partitionSize, 1024f) +
                                " ,used(with system) = " + getUnit(usedSize, 1024f) +
                                " ,free = " + getUnit((partitionSize - usedSize), 1024f));

                    } else if (volType == 0) {//VolumeInfo.TYPE_PUBLIC
                        if ((Boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            // Type 0 volumes use only the path's own total and free space, with no
                            // partition lookup.
                            usedSize += (file.getTotalSpace() - file.getFreeSpace());
                            totalSize += file.getTotalSpace();
                        }

                    }
                }
                // The same sums are logged in 1024-based and 1000-based units.
                Log.d(TAG, "总内存 total = " + getUnit(totalSize, 1024f) + "\n已用 used(with system) = " + getUnit(usedSize, 1024f) +
                        "可用 available = " + getUnit((totalSize - usedSize), 1024f) +
                        "系统大小：" + getUnit(systemSize, 1024f));
                Log.d(TAG, "总内存 total = " + getUnit(totalSize, 1000f) + "\n已用 used(with system) = " + getUnit(usedSize, 1000f) +
                        "可用 available = " + getUnit((totalSize - usedSize), 1000f) +
                        "系统大小：" + getUnit(systemSize, 1000f));

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf");
                // Text is the storage_tip label, a space, then used/total in 1000-based units; the
                // example sums give " 44.00 GB / 64.00 GB " after it, with each getUnit value
                // carrying its own padding spaces.
                SpannableStringBuilder spannableString =new SpannableStringBuilder(context.getString(R.string.storage_tip)+ " "+getUnit(usedSize,1000f)+"/"+getUnit(totalSize,1000f));
                // With a zero total this long division throws ArithmeticException, and the generic
                // catch turns that into a StatFs log and a 0 return.
                Log.d(TAG, ""+(totalSize - usedSize)/totalSize);
                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("",typeface);
                // The bold span starts just after the label and its space and ends one character
                // short of the end, which leaves out getUnit's trailing space.
                spannableString.setSpan(typefaceSpan,context.getString(R.string.storage_tip).length()+1,spannableString.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Free fraction; with the example sums, (64e9 - 44e9) / 64e9 = 0.3125.
                return (float)(totalSize - usedSize)/(float) totalSize;
            } catch (SecurityException e) {
                Log.e(TAG, "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();
                queryWithStatFs();
            }
        } else {
            try {
                // The getPathFile method is looked up once from the first volume's class and
                // reused for the rest.
                final Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumes = (StorageVolume[]) getVolumeList.invoke(sm);
                long totalSize = 0;
                long availableSize = 0;
                if (volumes != null) {
                    Method pathMethod = null;
                    for (StorageVolume storageVolume : volumes) {
                        if (pathMethod == null) pathMethod = storageVolume.getClass().getDeclaredMethod("getPathFile");
                        File file = (File) pathMethod.invoke(storageVolume);
                        totalSize += file.getTotalSpace();
                        // Usable space counts only bytes this VM may write, so it can be below
                        // free space.
                        availableSize += file.getUsableSpace();
                    }
                }
                Log.d(TAG, "totalSize = " + getUnit(totalSize, 1024f) + " ,availableSize = " + getUnit(availableSize, 1024f));
                // If no volume is listed, both sums are 0 and 0f/0f gives NaN rather than an
                // exception.
                return (float)availableSize/(float)totalSize;
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        // Reached after any caught failure.
        return 0f;
    }

    /**
     * 使用StorageManager查询存储空间，返回"已用/总量"文字
     */
    public static SpannableStringBuilder queryWithStorageManager(Context context) {
        final StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

        // Same volume walk and sums as queryPercentWithStorageManager; only the result differs.
        if (Build.VERSION.SDK_INT >= 23) {
            long totalSize = 0;
            long usedSize = 0;
            try {
                final Method getVolumes = StorageManager.class.getDeclaredMethod("getVolumes");
                final List<?> volumes = (List<?>) getVolumes.invoke(sm);
                long systemSize = 0;
                for (Object volume : volumes) {
                    int volType = volume.getClass().getField("type").getInt(volume);
                    Log.d(TAG, "type: " + volType);
                    if (volType == 1) {//VolumeInfo.TYPE_PRIVATE
                        long partitionSize = 0;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            final Method getFsUuid = volume.getClass().getDeclaredMethod("getFsUuid");
                            partitionSize = getTotalSize(context, (String) getFsUuid.invoke(volume));
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                            final Method getPartSize = StorageManager.class.getMethod("getPrimaryStorageSize");
                            partitionSize = (long) getPartSize.invoke(sm);
                        }

                        if ((Boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            if (partitionSize <= 0)
                                partitionSize = file.getTotalSpace();
                            systemSize = partitionSize - file.getTotalSpace();

                            usedSize += partitionSize - file.getFreeSpace();
                            totalSize += partitionSize;
                        }

                        Log.d(TAG, "type = " + volType +
                                "totalSize = " + getUnit(partitionSize, 1024f) +
                                " ,used(with system) = " + getUnit(usedSize, 1024f) +
                                " ,free = " + getUnit((partitionSize - usedSize), 1024f));

                    } else if (volType == 0) {//VolumeInfo.TYPE_PUBLIC
                        if ((Boolean) volume.getClass().getDeclaredMethod("isMountedReadable").invoke(volume)) {
                            File file = (File) volume.getClass().getDeclaredMethod("getPath").invoke(volume);
                            usedSize += (file.getTotalSpace() - file.getFreeSpace());
                            totalSize += file.getTotalSpace();
                        }

                    }
                }
                Log.d(TAG, "总内存 total = " + getUnit(totalSize, 1024f) + "\n已用 used(with system) = " + getUnit(usedSize, 1024f) +
                        "可用 available = " + getUnit((totalSize - usedSize), 1024f) +
                        "系统大小：" + getUnit(systemSize, 1024f));
                Log.d(TAG, "总内存 total = " + getUnit(totalSize, 1000f) + "\n已用 used(with system) = " + getUnit(usedSize, 1000f) +
                        "可用 available = " + getUnit((totalSize - usedSize), 1000f) +
                        "系统大小：" + getUnit(systemSize, 1000f));

                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "roboto_bold.ttf");
                SpannableStringBuilder spannableString =new SpannableStringBuilder(context.getString(R.string.storage_tip)+ " "+getUnit(usedSize,1000f)+"/"+getUnit(totalSize,1000f));
                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("",typeface);
                spannableString.setSpan(typefaceSpan,context.getString(R.string.storage_tip).length()+1,spannableString.length()-1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // Any caught failure above falls through to the empty builder instead.
                return spannableString;
            } catch (SecurityException e) {
                Log.e(TAG, "缺少权限：permission.PACKAGE_USAGE_STATS");
            } catch (Exception e) {
                e.printStackTrace();
                queryWithStatFs();
            }
        } else {
            // This branch builds no text, so below API 23 the result is the empty builder.
            try {
                final Method getVolumeList = StorageManager.class.getDeclaredMethod("getVolumeList");
                StorageVolume[] volumes = (StorageVolume[]) getVolumeList.invoke(sm);
                long totalSize = 0;
                long availableSize = 0;
                if (volumes != null) {
                    Method pathMethod = null;
                    for (StorageVolume storageVolume : volumes) {
                        if (pathMethod == null) pathMethod = storageVolume.getClass().getDeclaredMethod("getPathFile");
                        File file = (File) pathMethod.invoke(storageVolume);
                        totalSize += file.getTotalSpace();
                        availableSize += file.getUsableSpace();
                    }
                }
                Log.d(TAG, "totalSize = " + getUnit(totalSize, 1024f) + " ,availableSize = " + getUnit(availableSize, 1024f));
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return new SpannableStringBuilder("");
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public static long getTotalSize(Context context, String uuid) {
        try {
            UUID id = uuid == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuid);
            StorageStatsManager stats = context.getSystemService(StorageStatsManager.class);
            return stats.getTotalBytes(id);
        } catch (NoSuchFieldError | NoClassDefFoundError | NullPointerException | IOException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    /**
     * Only logs total, available and free bytes of the external storage directory; the int block
     * figures are widened to long before multiplying, so the byte products do not overflow int.
     */
    public static void queryWithStatFs() {
        StatFs dataStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long count = dataStatFs.getBlockCount();
        long size = dataStatFs.getBlockSize();
        long availCount = dataStatFs.getAvailableBlocks();
        long freeCount = dataStatFs.getFreeBlocks();
        Log.d(TAG, "=========");
        Log.d(TAG, "total = " + getUnit(count * size, 1024f));
        Log.d(TAG, "available = " + getUnit(availCount * size, 1024f));
        Log.d(TAG, "free = " + getUnit(freeCount * size, 1024f));
    }

    public static String[] units = {"B", "KB", "MB", "GB", "TB" };
    /**
     * Divides by base until the value is at most base or TB is reached, then formats two decimals
     * in the default locale with a space on each side. Example: 1536 with base 1024 gives " 1.50
     * KB ", while exactly 1024 stays " 1024.00 B " because the test is strictly greater.
     */
    public static  String getUnit(float size,float base) {
        int index = 0;
        while(size>base && index<4) {
            size = size / base;
            index ++;
        }
        return String.format(Locale.getDefault()," %.2f %s ",size,units[index]);
    }

}
