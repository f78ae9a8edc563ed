/*
 * Defines the two-way link between the end-of-call screen and its presenter. The presenter handles
 * ad loading, contact-photo lookup, calling, messaging and permissions, and reports results back
 * through View, whose getActivity supplies the context it needs for resources, system lookups and
 * starting other activities.
 */
package com.pririvo.endcall.ui;

import android.app.Activity;
import android.net.Uri;

import com.pririvo.endcall.EndCallInfo;

public interface EndCallContract {
    interface View {

        Activity getActivity();

        /**
         * 更新广告内容
         */
        void onAdLoaded(android.view.View adView);
        void onAdClicked();

        /**
         * 更新联系人头像
         */
        void updateContactImage(Uri imageUri);

        /**
         * Receives the latest call-log entry read after a permission request, including a number
         * the view can use when it had none.
         */
        void updateEndCallInfo(EndCallInfo endCallInfo);

        /**
         * 权限状态改变
         *
         * @param isGranted 是否已授权
         */
        void onPermissionChanged(boolean isGranted);

    }

    interface Presenter {

        /**
         * 加载广告
         */
        void loadAd();

        /**
         * 加载联系人头像
         *
         * @param phoneNumber 通话号码
         */
        void loadContactImage(String phoneNumber);

        /**
         * 拨打电话
         *
         * @param phoneNumber 通话号码
         */
        void callPhone(String phoneNumber);

        /**
         * 发送短信
         *
         * @param phoneNumber 通话号码
         */
        void sendMessage(String phoneNumber);

        /**
         * 检测必要权限
         */
        void checkMustPermission();

        /**
         * 申请必要权限
         */
        void requestMustPermission(String number);
    }

}
