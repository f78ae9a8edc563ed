/*
 * Adapts the SDK's RewardVideoAD to AmberRewardVideoAdImpl. loadAd resets the state flags and
 * requests an ad. The SDK callbacks set adLoaded and videoCached and forward show, click,
 * completion, reward and close events to the IRewardVideoAdListener. Through the inherited
 * hasCallback flag, only the first load outcome, success in onADLoad or failure in onError,
 * reaches the listener. showAd plays only after a successful load; a repeat show or a near-expired
 * ad is logged but still played.
 */
package com.dorroto.sdk.amberadsdk.unified.reward_video;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;

import com.dorroto.sdk.amberadsdk.ad.listener.core.IRewardVideoAdListener;
import com.dorroto.sdk.amberadsdk.ad.listener.core.extra.IResourceReference;
import com.dorroto.sdk.amberadsdk.reward.video.base.AmberRewardVideoAdImpl;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;

/**
 * 奖励视频广告实现类
 *
 */
public class UnifiedRewardVideoAd extends AmberRewardVideoAdImpl implements RewardVideoADListener, IResourceReference {

    public static final String TAG = "UnifiedRewardVideoAd";
    public RewardVideoAD rewardVideoAD;
    /**
     * Set by onADLoad and cleared by each loadAd; isAdLoad and showAd read it.
     */
    public boolean adLoaded;
    /**
     * Set by onVideoCached and cleared by each loadAd.
     */
    public boolean videoCached;

    public UnifiedRewardVideoAd(@NonNull Context context, int adStep, int adSeq,
                                @NonNull String amberAppId, @NonNull String amberPlacementId,
                                @NonNull String sdkAppId, @NonNull String sdkPlacementId,
                                @NonNull IRewardVideoAdListener adListener,
                                WeakReference<Context> weakReference) {
        super(context, adStep, adSeq, 50020, amberAppId, amberPlacementId, sdkAppId, sdkPlacementId,
                adListener, weakReference
        );

        initAd();
    }

    @Override
    public void initAd() {
        // Passing this as the listener routes every SDK event to the callbacks below.
        rewardVideoAD = new RewardVideoAD(mContext, mSdkAppId, mSdkPlacementId, this, true);
    }

    @Override
    public boolean isAdLoad() {
        return adLoaded;
    }

    @Override
    public void loadAd() {
        // Both flags are reset before the request, so the previous load is not reported as ready
        // while a new one is in flight.
        adLoaded = false;
        videoCached = false;
        rewardVideoAD.loadAD();
        // onAdRequest fires right after the request is issued, before any outcome is known.
        mAdListener.onAdRequest(this);
    }

    /**
     * 广告加载成功的回调
     */
    @Override
    public void onADLoad() {
        adLoaded = true;
        if (!hasCallback) {
            hasCallback = true;
            mAdListener.onAdLoadSuccess(this);
        }
    }

    /**
     * 视频素材缓存成功的回调
     */
    @Override
    public void onVideoCached() {
        videoCached = true;
    }

    /**
     * 广告曝光时的回调
     */
    @Override
    public void onADExpose() {
        // nothing to do
    }

    /**
     * 广告展示时的回调
     */
    @Override
    public void onADShow() {
        mAdListener.onRewardVideoStarted(this);
    }

    /**
     * 广告点击时的回调
     */
    @Override
    public void onADClick() {
        mAdListener.onAdClick(this);
    }

    /**
     * 视频播放完毕时的回调
     */
    @Override
    public void onVideoComplete() {
        mAdListener.onRewardVideoCompleted(this);
    }

    /**
     * 激励发放时调用
     */
    @Override
    public void onReward() {
        // provide reward
        mAdListener.onRewarded(this);
    }

    /**
     * 广告关闭时调用
     */
    @Override
    public void onADClose() {
        mAdListener.onAdClosed(this);
    }

    /**
     * 广告加载失败时的回调
     *
     * @param adError 封装了错误码和错误信息的对象
     */
    @Override
    public void onError(AdError adError) {
        if (!hasCallback) {
            hasCallback = true;
            // The SDK error is wrapped with this ad's identity, and its code goes to analytics,
            // only for the first reported outcome.
            mAdListener.onAdLoadFailure(com.dorroto.sdk.amberadsdk.ad.error.AdError.create(this, adError.getErrorMsg()));
            mAnalyticsAdapter.sendAdError(String.valueOf(adError.getErrorCode()));
        }
    }

    @Override
    public void destroy() {
        // nothing to do
    }

    @Override
    public void showAd() {
        // Does nothing unless a load succeeded.
        if (adLoaded && rewardVideoAD != null) {
            if (rewardVideoAD.hasShown()) {
                Log.d(TAG, "reward video had shown");
            }
            long delta = 1000; // 1 s buffer before the expire timestamp
            // Example: with an expire timestamp of 50000 ms and a delta of 1000, any
            // elapsedRealtime from 49000 onward logs the warning, and playback still goes ahead.
            if (SystemClock.elapsedRealtime() >= rewardVideoAD.getExpireTimestamp() - delta) {
                //广告可能已经过期, 仅记录日志
                Log.d(TAG, "reward video may be deprecated ");
            }
            rewardVideoAD.showAD();
        }
    }

}
