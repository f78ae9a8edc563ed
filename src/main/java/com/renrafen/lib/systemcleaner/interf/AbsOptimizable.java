/*
 * Base for optimizers that adds threading and a freshness window around four subclass hooks: scan,
 * execute, calculateScore and calculateFraction. scanAsync and computeScoreAsync hand their work
 * to ThreadUtil.execute. hasCleanableItems and getScore consult lastScanTime and treat any time
 * within three minutes of updateLastTime as already clean. lastScanTime starts at 0, so before the
 * first updateLastTime call the window is never open.
 */
package com.renrafen.lib.systemcleaner.interf;

import android.content.Context;

import androidx.annotation.Nullable;

import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以继承此类，处理部分功能，例如计时机制
 */
public abstract class AbsOptimizable<Data, Unit> implements IOptimizable<Data, Unit> {
    public final long expiryMillis = 3 * 60 * 1000; // 缺省清理有效期3分钟
    public long lastScanTime; // 上一次进行缓存扫描的时间戳

    // 异步扫描，扫描回调与结果回调至少需要一个
    public final void scanAsync(Context context, IScanListener<Data, Unit> listener, IDataResult<List<Data>> result, TimeController scanController) {
        // With neither callback there is no one to report to, so no thread work is started.
        if (result == null && listener == null)
            return;
        ThreadUtil.execute(new AbsOptimizable$2(this, context, listener, scanController, result));
    }

    @Override
    public final void executeAsync(final Context context, List<Data> data, final IExecListener<Data, Unit> listener, final TimeController execController) {
        // The list is copied so later changes to the caller's list do not reach execute. execute
        // itself runs on the calling thread.
        final List<Data> dataList = data == null ? null : new ArrayList<>(data);
        execute(context, dataList, listener, execController);
    }

    @Override
    public final boolean hasCleanableItems(Context context) {
        long current = System.currentTimeMillis();
        // 小于有效期，直接视为无数据可以清理
        if (current - lastScanTime < expiryMillis) {
            return false;
        }
        // 判断是否有数据
        List<Data> datas = scan(context, null, null);
        // scan was run synchronously with a null listener and controller. A null list and a list
        // of size 0 both mean there is nothing to clean.
        return datas != null && datas.size() != 0;
    }

    // 异步计算评分
    @Override
    public final void computeScoreAsync(final Context context, final IDataResult<Integer> result) {
        if (result == null)
            return;
        ThreadUtil.execute(new AbsOptimizable$3(this, context, result));
    }

    // 记录最近一次扫描的时间
    public void updateLastTime() {
        lastScanTime = System.currentTimeMillis();
    }

    public final int getScore(Context context) {
        // Inside the window the score is a fixed 100, and calculateScore is skipped.
        if (isRecentlyScanned()) {
            return 100;
        }
        return calculateScore(context);
    }

    public final boolean isRecentlyScanned() {
        long current = System.currentTimeMillis();
        // 小于有效期，直接返回，无需计算
        return current - lastScanTime < expiryMillis;
    }

    public abstract List<Data> scan(Context context, @Nullable IScanListener<Data, Unit> listener, TimeController scanController);

    public abstract void execute(Context context, List<Data> data, IExecListener<Data, Unit> listener, TimeController execController);

    public abstract int calculateScore(Context context);

    public abstract Float calculateFraction(Context context);
}
