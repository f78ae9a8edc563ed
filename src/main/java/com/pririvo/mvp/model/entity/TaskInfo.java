/*
 * Holds one app entry for a list: its icon, label and package name come from the constructor,
 * while a checked flag and two recommendation flags are set afterwards through setters. getType
 * turns the recommend-awake flag into an int code.
 */
package com.pririvo.mvp.model.entity;

import android.graphics.drawable.Drawable;

public class TaskInfo {

    /**
     * Starts false; only setChecked changes it, and the constructor leaves it alone.
     */
    public boolean isChecked = false;
    public Drawable icon;            // 图标
    public String name;            // 标题
    public String packname;        // 包名

    public boolean isFirstRecommon; // 首次推荐分类  头
    public boolean isRecommAwake;   //是否是推荐唤醒  1	推荐唤醒；0	其他

    public TaskInfo(Drawable app_icon, String app_name, String packname) {
        this.icon = app_icon;
        this.name = app_name;
        this.packname = packname;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackname() {
        return packname;
    }

    public boolean isChecked() {
        return isChecked;
    }



    public boolean isFirstRecommon() {
        return isFirstRecommon;
    }

    public boolean isRecommAwake() {
        return isRecommAwake;
    }

    /**
     * Returns 1 when isRecommAwake is set and 0 otherwise, matching the codes noted on that field;
     * isFirstRecommon has no effect on the result.
     */
    public int getType() {
        if (isRecommAwake) {
            return 1;
        } else {
        return 0;
        }
    }


    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFirstRecommon(boolean firstRecommon) {
        isFirstRecommon = firstRecommon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public void setRecommAwake(boolean recommAwake) {
        isRecommAwake = recommAwake;
    }
}
