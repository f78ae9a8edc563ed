/*
 * A first-level node in the deep-clean list that groups second-level file entries under one time
 * bucket and totals their sizes. The constructor stores the title, the child list and the bucket
 * type, then sums the children's file sizes once into allSize. getChildNode gives the same list to
 * the expandable-node adapter, and getAllSizeFormat renders the total through
 * SizeFormatter.formatInt. The isOneWeek-style checks compare timeType with the four constants.
 */
package com.pririvo.mvp.ui.deepclean.details.bean;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;

import java.util.List;

/**
 * 深清扫1级分类：最近7天之内，最近30天之内等。
 */
public class CleanFileResult extends BaseExpandNode {

    public String title;

    public List<BaseNode> list;

    // 用于区分是7天之内/30天之内/3个月之内/3个月其外
    public int timeType;

    /**
     * The four values timeType is compared against in the isXxx checks.
     */
    public static int TIME_ONE_WEEK = 1;
    public static int TIME_ONE_MONTH = 2;
    public static int TIME_THREE_MONTH = 3;
    public static int TIME_THREE_MONTH_OUT = 4;

    /**
     * Filled once by the constructor; later edits to list do not change it.
     */
    public long allSize = 0;

    public boolean isSelect;

    //把2级数据封装成一个完整bean并设置父节点名
    public CleanFileResult(String title, List<BaseNode> list, int timeType){
        this.title = title;
        this.list = list;
        this.timeType = timeType;

        // Must run after list is assigned; a null list throws NullPointerException here.
        setAllSize();
    }

    private void setAllSize(){
        // The raw double cast is unchecked, so every child must be a CleanFileInfo; any other node
        // type throws ClassCastException when the loop reads it.
        for (CleanFileInfo cleanFileInfo : (List<CleanFileInfo>) (List) list) {
            allSize += cleanFileInfo.getFileSize();
        }
    }

    public String getAllSizeFormat(){
        SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(allSize);
        return unitSize.size + unitSize.unit;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOneWeek(){
        return timeType == TIME_ONE_WEEK;
    }

    public boolean isOneMonth(){
        return timeType == TIME_ONE_MONTH;
    }

    public boolean isThreeMonth(){
        return timeType == TIME_THREE_MONTH;
    }

    public boolean isThreeMonthOut(){
        return timeType == TIME_THREE_MONTH_OUT;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
