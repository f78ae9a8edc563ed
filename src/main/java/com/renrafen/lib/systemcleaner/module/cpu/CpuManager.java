/*
 * Measures CPU usage and estimates a temperature, then simulates cooling by walking a list of
 * running apps. getCpuUsage samples /proc/stat twice, and its result feeds calculateScore and
 * calculateFraction. scan reuses MemoryManager's scan and replaces its per-item sizes with weights
 * from weightFor. estimateTotal adds those same weights to the battery temperature. execute runs
 * on a background thread, adds up one weight per item, and posts onStart, onProgress, onSuccess
 * and onComplete to the UI thread.
 */
package com.renrafen.lib.systemcleaner.module.cpu;

import android.content.Context;

import com.renrafen.lib.systemcleaner.interf.AbsOptimizable;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.battery.BatteryUtil;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Double is the amount type: a battery temperature plus app weights, rounded to one decimal.
 */
public class CpuManager extends AbsOptimizable<AppClearInfo, Double> {
    public static volatile CpuManager instance;
    /**
     * The weight of the first two apps. App i, for i of 1 or more, weighs baseWeight / i.
     */
    public static final Double baseWeight = 1.3;

    public static CpuManager getInstance(Context context) {
        // Double-checked locking guards creation, which the volatile field supports. The caller's
        // context is passed on as given, and only the first caller's context is used.
        if (instance == null) {
            synchronized (CpuManager.class) {
                if (instance == null) {
                    instance = new CpuManager(context);
                }
            }
        }
        return instance;
    }

    public CpuManager(Context context) {
    }

    @Override
    public int calculateScore(Context context) {
        if (context == null) {
            return 0;
        }
        List<AppClearInfo> list = scan(context, null, null);
        int score;
        // A null scan counts the same as 9 or more apps and scores 40. Otherwise each app costs 5
        // points from 90, so 4 apps give 70 before the usage deduction.
        if (list == null || list.size() >= 9) {
            score = 40;
        } else {
            score = 90 - list.size() * 5;
        }
        // Integer division makes 20-point usage steps costing 7 each: 45% costs 2*7 = 14. A failed
        // reading (-100) costs nothing.
        score -= (Math.max(getCpuUsage(), 0) / 20) * 7;
        return score;
    }

    /**
     * 获取CPU使用率
     */
    public int getCpuUsage() {
        // Index 0 holds the first sample and index 1 the second. Each sample sums every number on
        // every line that starts with cpu.
        long[] oldCpuTime = new long[2];
        long[] oldCpuIdTime = new long[2];
        // Matches a space followed by digits, which captures each numeric column of a cpu line but
        // not the label.
        Pattern p = Pattern.compile(" [0-9]+");
        int indexOld = 0;
        BufferedReader reader = null;

        for (int n = 0; n < 2; ++n) {
            oldCpuTime[n] = 0;
            oldCpuIdTime[n] = 0;
            try {
                FileReader fis = new FileReader("/proc/stat");
                reader = new BufferedReader(fis, 8192);
                String line;
                int indexCount = 0;
                // The first pass reads every line and counts the cpu lines. The second pass stops
                // once it has read that many cpu lines, so both samples sum the same lines.
                while ((line = reader.readLine()) != null && (n == 0 || indexCount < indexOld)) {
                    if (line.toLowerCase().startsWith("cpu")) {
                        indexCount++;
                        int index = 0;
                        Matcher matcher = p.matcher(line);
                        while (matcher.find()) {
                            try {
                                long value = Long.parseLong(matcher.group(0).trim());
                                oldCpuTime[n] += value;
                                // The fourth number on each cpu line is treated as idle time and
                                // is also added up separately.
                                if (index == 3) {
                                    oldCpuIdTime[n] += value;
                                }
                                index++;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // 第一次读取时每行之后等待一下，并记录cpu行数
                    if (n == 0) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        // Updated after every line, so it ends up holding the cpu-line count of
                        // the whole file.
                        indexOld = indexCount;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        double mResult = -1.0;
        // Both samples must be positive and must differ. Otherwise mResult stays at -1.0 and the
        // method returns -100.
        if (oldCpuTime[0] > 0
                && oldCpuTime[1] > 0
                && oldCpuTime[0] != oldCpuTime[1]) { // 确保不会除零
            final long cpuTime = oldCpuTime[1] - oldCpuTime[0];
            final long cpuIdTime = oldCpuIdTime[1] - oldCpuIdTime[0];
            // Gives the busy share of the interval. If the total rose by 200 and idle time by 150,
            // the result is 50 / 200 = 0.25, which is returned as 25.
            mResult = 1.0 * (cpuTime - cpuIdTime) / cpuTime;

        }
        // The cast truncates toward zero, so 0.259 becomes 25.
        return (int) (mResult * 100);
    }

    /**
     * Running state for one scan: the number of items seen, the weight of the latest item, and the
     * rounded running total.
     */
    public static class ScanInfo {
        public int scanned = 0;
        public double totalWeight = 0;
        public double currentWeight = 0;
    }

    /**
     * A score of exactly 100 gives the estimate for zero apps. Otherwise the scan is repeated and
     * its size is used, or 4 apps when the scan returns null.
     */
    public double estimate(Context context) {
        int score = getScore(context);
        if (score == 100) {
            return estimateTotal(context, 0);
        } else {
            List<AppClearInfo> list = scan(context, null, null);
            if (list != null) {
                return estimateTotal(context, list.size());
            } else {
                // failed to scan, use default
                return estimateTotal(context, 4);
            }
        }
    }

    /**
     * Starts from the battery temperature, or 23.4 when no battery info is available, and adds
     * weightFor(0) up to weightFor(count - 1). For count 3 that adds 1.3 + 1.3 + 0.65 = 3.25
     * before rounding.
     */
    public final double estimateTotal(Context context, int count) {
        BatteryUtil.BatteryInfo info = BatteryUtil.getBatteryInfo(context);
        double mTemperature = info == null ? 23.4 : info.getTemperature();
        for (int i = 0; i < count; i++) {
            mTemperature += weightFor(i);
        }
        return roundToTenth(mTemperature);
    }

    // 1.3 / 2 + 1.3 / 3 ...
    public final double weightFor(int index) {
        // Indices 0 and 1 both yield 1.3, index 2 yields 0.65 and index 4 yields 0.325.
        if (index == 0) {
            return baseWeight;
        } else {
            return baseWeight / index;
        }
    }

    @Override
    public List<AppClearInfo> scan(final Context context, final IScanListener<AppClearInfo, Double> listener, TimeController timeController) {
        final ScanInfo scanInfo = new ScanInfo();
        // Adapts this manager's Double listener to MemoryManager's Long listener, passing the scan
        // events through but swapping sizes for weights.
        return MemoryManager.getInstance(context).scan(context, new IScanListener<AppClearInfo, Long>() {
            @Override
            public void onScanStart(Context context) {
                if (!ContextCheckUtil.isContextValid(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onScanStart(context);
                }
            }

            @Override
            public void onScanOneStart(
                    Context context,
                    int progress,
                    int maxSize,
                    int percentage,
                    Long totalSize,
                    AppClearInfo appClearInfo) {
                if (!ContextCheckUtil.isContextValid(context)) {
                    return;
                }
                // scanned is incremented before it is used, so the first item gets weightFor(1).
                // Both the current weight and the running total are rounded to one decimal at
                // every step.
                ++scanInfo.scanned;
                scanInfo.currentWeight = roundToTenth(weightFor(scanInfo.scanned));
                scanInfo.totalWeight = roundToTenth(scanInfo.totalWeight + scanInfo.currentWeight);
                if (listener != null) {
                    listener.onScanOneStart(context, progress, maxSize, percentage, scanInfo.totalWeight, appClearInfo);
                }
            }

            @Override
            public void onScanning(
                    Context context,
                    int percentage,
                    int progress,
                    int maxSize,
                    Long todoSize,
                    Long totalSize,
                    AppClearInfo scanningClearable) {
                if (!ContextCheckUtil.isContextValid(context)) {
                    return;
                }
                if (listener != null) {
                    listener.onScanning(
                            context,
                            percentage,
                            progress,
                            maxSize,
                            scanInfo.currentWeight,
                            scanInfo.totalWeight,
                            scanningClearable);
                }
            }

            @Override
            public void onScanned(Context context, int count, Long totalSize, List<AppClearInfo> items) {
                if (!ContextCheckUtil.isContextValid(context)) {
                    return;
                }
                if (listener != null) {
                    // The item list is passed through unchanged, with the accumulated weight in
                    // place of MemoryManager's total size.
                    listener.onScanned(context, count, scanInfo.totalWeight, items);
                }
            }
        }, timeController);
    }

    public final double roundToTenth(double value) {
        // new BigDecimal(double) keeps the exact binary value of the double, so half-up rounding
        // applies to that value and not to its shortest decimal form.
        return new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    @Override
    public void execute(final Context context, final List<AppClearInfo> list, final IExecListener<AppClearInfo, Double> listener, final TimeController timeController) {
        // With nothing to process, a listener still receives onStart, onSuccess and onComplete.
        // The estimate is the zero-app temperature and the other amounts are zero.
        if (context == null || list == null) {
            if (listener != null) {
                final double estimate = estimateTotal(context, 0);
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isContextValid(context)) {
                            return;
                        }
                        listener.onStart(context, roundToTenth(estimate), 0.0);
                    }
                });
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isContextValid(context)) {
                            return;
                        }
                        listener.onSuccess(context, estimate, 0.0, 0.0);
                    }
                });
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.isContextValid(context)) {
                            return;
                        }
                        listener.onComplete(context);
                    }
                });
            }
            return;
        }

        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                // The estimate for the whole list is computed here on the worker thread, because
                // estimateTotal reads battery info.
                final double estimate = estimateTotal(context, list.size());
                if (listener != null) {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(context, roundToTenth(estimate), 0.0);
                        }
                    });
                }

                final int size = list.size();
                int index = 0;
                double cleanedSize = 0;
                for (AppClearInfo info : list) {
                    // Elapsed time is passed as 0, since no work is timed in this loop and any
                    // pacing comes from the time controller.
                    if (timeController != null) {
                        timeController.throttle(index, size, 0L);
                    }
                    if (!ContextCheckUtil.isContextValid(context)) {
                        return;
                    }
                    // Adds one weight per item. After the first three items cleanedSize is 1.3,
                    // then 2.6, then 3.25, and the remaining amount reported is the estimate minus
                    // that.
                    cleanedSize += weightFor(index);
                    if (listener != null) {
                        final double finalCleanedSize = cleanedSize;
                        final int finalIndex = index;
                        final AppClearInfo finalInfo = info;
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.isContextValid(context)) {
                                    return;
                                }
                                listener.onProgress(
                                        context,
                                        finalIndex,
                                        size,
                                        (finalIndex + 1) * 100 / size,
                                        roundToTenth(finalCleanedSize),
                                        roundToTenth(estimate - finalCleanedSize),
                                        estimate,
                                        finalInfo);
                            }
                        });
                    }
                    index++;
                }

                if (listener != null) {
                    final double finalCleanedSize = cleanedSize;
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.isContextValid(context)) {
                                return;
                            }
                            // onSuccess reports the starting estimate, 0.0, and the total weight
                            // removed, rounded to one decimal.
                            listener.onSuccess(context, estimate, 0.0, roundToTenth(finalCleanedSize));
                        }
                    });

                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.isContextValid(context)) {
                                return;
                            }
                            listener.onComplete(context);
                        }
                    });
                }
            }
        });
    }

    @Override
    public Float calculateFraction(Context context) {
        // Converts the percentage to a fraction, so 25 gives 0.25 and a failed reading of -100
        // gives -1.0.
        return getCpuUsage() / 100f;
    }
}
