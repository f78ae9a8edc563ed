/*
 * Shows a scrolling list of ad views, fetched in batches of ten on a worker thread and appended
 * when each batch is done. For each slot, getNewData picks a loader from two rotating counters and
 * starts the load. It then blocks on a latch until every slot has reported success or failure, or
 * two minutes pass, and interleaves the loaded items from two deques. loadNewData runs that
 * blocking call off the UI thread and posts the result back to extend feedAdItems and refresh the
 * adapter, both on first display and whenever the adapter's load-more module asks. Ad clicks are
 * counted and, with time on screen, sent as a tracking event when the screen is destroyed.
 */
package com.pririvo.mvp.ui.feedad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.systemcleaner.util.ThreadUtil;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FeedAdActivity extends BaseActivity {

    /**
     * Set in onCreate; onDestroy subtracts it from the current time to report the seconds spent on
     * screen.
     */
    public long startTime;

    /**
     * Raised by the adClick callback of every item loaded here, and sent as click_time in
     * onDestroy.
     */
    public long adClickTimes = 0;
    public Context context;
    public View loadProgress;

    public FeedAdAdapter feedAdAdapter;
    public List<FeedAdItem> feedAdItems = new ArrayList<>();
    /**
     * Rotation counters rather than random values: each getter reads one and then increments it,
     * and they keep counting across batches, so each batch continues the cycle where the last one
     * stopped.
     */
    public long lastAdPlatformRandom = 0;
    public long lastCSJRandom = 0;

    private void countClickTimes() {
        adClickTimes++;
    }

    /**
     * Returns 0, 1, 0, 1, ... in call order. Within a batch, requests therefore alternate between
     * the native loader (0) and the four-way choice in getNewData (1).
     */
    private int getAdPlatformRandom() {
        int random = (int) (lastAdPlatformRandom++ % 2);
        return random;
    }

    /**
     * Cycles 0, 1, 2, 3, 0, ... In a first batch of ten, the five odd slots get 0, 1, 2, 3, 0 (the
     * feed unit, the three banner units in turn, then feed again), and the second batch resumes at
     * 1.
     */
    private int getCSJRandom() {
        int random = (int) (lastCSJRandom++ % 4);
        return random;
    }

    /**
     * Blocks the calling thread, so it must not run on the UI thread. It returns only items whose
     * load succeeded, so the list can hold fewer than dataCount entries, or none.
     */
    private List<FeedAdItem> getNewData(int dataCount) {
        final ConcurrentLinkedDeque<FeedAdItem> ylhList = new ConcurrentLinkedDeque<>();
        final ConcurrentLinkedDeque<FeedAdItem> csjList = new ConcurrentLinkedDeque<>();
        // One count per requested slot. Every listener path, success or error, counts down so the
        // await can end before its timeout.
        final CountDownLatch countDownLatch = new CountDownLatch(dataCount);
        for (int i = 0; i < dataCount; i++) {
            // With batches of ten the counter is even at the start of every batch, so slots 0, 2,
            // 4, 6 and 8 take this branch and their successes go to ylhList.
            if (getAdPlatformRandom() == 0) {
                final FeedAdItem nativeItem = new FeedAdItem(FeedAdItem.AD_TYPE_NATIVE, getString(R.string.ads_info_native_unit_id));
                nativeItem.loadAdView(this, new FeedAdItem.OnAdViewLoadedListener() {
                    @Override
                    public void adClick() {
                        countClickTimes();
                    }

                    @Override
                    public void adViewLoaded() {
                        ylhList.add(nativeItem);
                        countDownLatch.countDown();
                    }

                    @Override
                    public void adViewError() {
                        countDownLatch.countDown();
                    }
                });
            } else {
                // The modulo of the non-negative counter yields only 0 to 3, so each pass starts
                // exactly one load. The third constructor argument becomes the item's banner size.
                switch (getCSJRandom()) {
                    case 1: {
                        final FeedAdItem bannerItem3 = new FeedAdItem(FeedAdItem.AD_TYPE_BANNER, getString(R.string.ads_info_banner_300_unit_id), 1007);
                        bannerItem3.loadAdView(this, new FeedAdItem.OnAdViewLoadedListener() {
                            @Override
                            public void adClick() {
                                countClickTimes();
                            }

                            @Override
                            public void adViewLoaded() {
                                csjList.add(bannerItem3);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void adViewError() {
                                countDownLatch.countDown();
                            }
                        });
                    }
                        break;
                    case 2: {
                        final FeedAdItem bannerItem2 = new FeedAdItem(FeedAdItem.AD_TYPE_BANNER, getString(R.string.ads_info_banner_400_unit_id), 1008);
                        bannerItem2.loadAdView(this, new FeedAdItem.OnAdViewLoadedListener() {
                            @Override
                            public void adClick() {
                                countClickTimes();
                            }

                            @Override
                            public void adViewLoaded() {
                                csjList.add(bannerItem2);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void adViewError() {
                                countDownLatch.countDown();
                            }
                        });
                    }
                        break;
                    case 3: {
                        final FeedAdItem bannerItem = new FeedAdItem(FeedAdItem.AD_TYPE_BANNER, getString(R.string.ads_info_banner_500_unit_id), 1009);
                        bannerItem.loadAdView(this, new FeedAdItem.OnAdViewLoadedListener() {
                            @Override
                            public void adClick() {
                                countClickTimes();
                            }

                            @Override
                            public void adViewLoaded() {
                                csjList.add(bannerItem);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void adViewError() {
                                countDownLatch.countDown();
                            }
                        });
                    }
                        break;
                    case 0: {
                        final FeedAdItem feedItem = new FeedAdItem(FeedAdItem.AD_TYPE_FEED, getString(R.string.ads_info_feed_unit_id));
                        feedItem.loadAdView(this, new FeedAdItem.OnAdViewLoadedListener() {
                            @Override
                            public void adClick() {
                                countClickTimes();
                            }

                            @Override
                            public void adViewLoaded() {
                                csjList.add(feedItem);
                                countDownLatch.countDown();
                            }

                            @Override
                            public void adViewError() {
                                countDownLatch.countDown();
                            }
                        });
                    }
                        break;
                    default:
                        break;
                }
            }
        }

        try {
            // Waits up to two minutes for all slots. After a timeout or an interruption, whatever
            // has loaded so far is used, and items that finish later are added to deques that are
            // not read again.
            countDownLatch.await(2, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        List<FeedAdItem> newDatas = new ArrayList<>();
        // Takes one item from each deque per pass while both have items, then drains the longer
        // one. For example, 3 native and 5 other items give N, C, N, C, N, C, C, C. Within each
        // deque, add appends and pop takes from the head, so order follows load completion, not
        // request order.
        while (!ylhList.isEmpty() || !csjList.isEmpty()) {
            if (!ylhList.isEmpty()) {
                newDatas.add(ylhList.pop());
            }
            if (!csjList.isEmpty()) {
                newDatas.add(csjList.pop());
            }
        }
        return newDatas;
    }

    /**
     * The worker thread absorbs the blocking wait. List and adapter changes are posted back to the
     * UI thread through context, so context must already be set.
     */
    private void loadNewData(int dataCount) {
        ThreadUtil.execute(() -> {
            List<FeedAdItem> newDatas = getNewData(dataCount);
            ThreadUtil.runOnUiThread(context, () -> {
                feedAdItems.addAll(newDatas);
                feedAdAdapter.notifyDataSetChanged();
                // The first call, from onCreate, is not a load-more request, so the module is
                // completed only when it had actually started loading.
                if (feedAdAdapter.getLoadMoreModule().isLoading()) {
                    feedAdAdapter.getLoadMoreModule().loadMoreComplete();
                }
                // Hidden after every batch, including one that returned no items.
                loadProgress.setVisibility(View.GONE);
            });
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_ad);
        // Must be assigned before the loadNewData call below, whose UI-thread post reads it.
        this.context = this;
        startTime = System.currentTimeMillis();

        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.info_ads_title);
        loadProgress =  findViewById(R.id.progress);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.feedAdRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        feedAdAdapter = new FeedAdAdapter(feedAdItems);
        // Each scroll to the end requests ten more slots, which may yield fewer items.
        feedAdAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNewData(10);
            }
        });
        recyclerView.setAdapter(feedAdAdapter);

        // First batch, shown behind the progress view until it arrives.
        loadNewData(10);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // toSeconds truncates, so 95,400 ms on screen reports 95.
        long seconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime);
        HashMap<String, String> params = new HashMap<>();
        params.put("time", String.valueOf(seconds));
        params.put("click_time", String.valueOf(adClickTimes));
        TrackEvent.sendEvent(this, "info_rec_close", params);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedAdActivity.class);
        context.startActivity(intent);
    }
}
