/*
 * Holds one cleanable junk entry. It is either a single app's folder under the shared Android/data
 * tree, or a merged "other" entry that lists several leftover folders in paths. AppJunkUtil
 * creates entries, fills in their display data and sizes, and clean deletes the folders they point
 * to. The Parcel constructor and CREATOR rebuild an entry in the same field order that
 * writeToParcel writes, so the two must change together.
 */
package com.renrafen.lib.systemcleaner.module.cache;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AppJunk implements Parcelable {
    //是否是其他缓存的显示项目
    public boolean other;
    //是否是用数据目录代替缓存的显示项目
    public boolean useDataDir;
    //应用名称
    public String name;
    //版本号
    public int versionCode;
    //版本名称
    public String versionName;
    //包名
    public String packageName;
    //缓存路径
    public String cachePath;
    //数据路径
    public String dataPath;
    //图标
    public Drawable icon;
    //缓存大小
    public long size;
    //针对other项内包含多个垃圾路径
    public List<String> paths = new ArrayList<>();
    //附带的标签
    public Object tag;
    /**
     * Set to the same byte count as size by AppJunkUtil.computeSize.
     */
    public long totalSize;

    public AppJunk() {
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    /**
     * Empty paths and paths already in the list are ignored, so a folder added twice is counted
     * and deleted once. The contains check is a linear scan of the list.
     */
    public void addPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (!paths.contains(path)) {
            paths.add(path);
        }
    }

    public void setOther(boolean other) {
        this.other = other;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setCachePath(String path) {
        this.cachePath = path;
    }

    public void setDataPath(String path) {
        this.dataPath = path;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }



    public Drawable getIcon() {
        return this.icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getDataPath() {
        return dataPath;
    }

    public long getSize() {
        return size;
    }

    public boolean getOther() {
        return this.other;
    }

    public boolean getUseDataDir() {
        return this.useDataDir;
    }

    public List<String> getPaths() {
        return paths;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * For a merged entry, every non-empty path is deleted and true is returned. Otherwise the data
     * path is chosen when useDataDir is set, else the cache path. Returns false only when the
     * chosen path is empty. deleteFile reports nothing back, so true does not mean the files are
     * gone.
     */
    public boolean clean(Context context) {
        if (getOther()) {
            for (String path : paths) {
                if (!TextUtils.isEmpty(path)) {
                    FileUtil.deleteFile(path);
                }
            }
        } else {
            String path;
            if (getUseDataDir()) {
                path = getDataPath();
            } else {
                path = getCachePath();
            }
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            FileUtil.deleteFile(path);
        }
        return true;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans travel as single bytes, 1 for true. icon and tag are not written, so an entry
        // rebuilt from a Parcel has both null.
        dest.writeByte((byte) (other ? 1 : 0));
        dest.writeByte((byte) (useDataDir ? 1 : 0));
        dest.writeString(this.name);
        dest.writeInt(this.versionCode);
        dest.writeString(this.versionName);
        dest.writeString(this.packageName);
        dest.writeString(this.dataPath);
        dest.writeLong(this.totalSize);
        dest.writeString(this.cachePath);
        dest.writeLong(this.size);
        dest.writeStringList(this.paths);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, since a mismatch would shift
     * every later value. paths is replaced by the list read from the Parcel.
     */
    public AppJunk(Parcel in) {
        this.other = in.readByte() != 0;
        this.useDataDir = in.readByte() != 0;
        this.name = in.readString();
        this.versionCode = in.readInt();
        this.versionName = in.readString();
        this.packageName = in.readString();
        this.dataPath = in.readString();
        this.totalSize = in.readLong();
        this.cachePath = in.readString();
        this.size = in.readLong();
        this.paths = in.createStringArrayList();
    }

    public static final Creator<AppJunk> CREATOR = new Creator<AppJunk>() {
        @Override
        public AppJunk createFromParcel(Parcel source) {
            return new AppJunk(source);
        }

        @Override
        public AppJunk[] newArray(int size) {
            return new AppJunk[size];
        }
    };
}
