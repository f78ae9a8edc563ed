package com.pririvo.mvp.ui.hiboard.hook;

import android.annotation.SuppressLint;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Puts a ProxyInvokeHandler proxy in front of the process-wide activity manager held in an
 * android.util.Singleton.
 */
public class ServiceProxy {
    public static final String EXTRA_TARGET_INTENT = "extra_target_intent";

    @SuppressLint("PrivateApi")
    public static void hookActivityManagerNative() throws Throwable {
        // gDefault is a hidden static Singleton. Any class or field missing on the running
        // platform throws, and the exception propagates to the caller.
        final Class<?> activityManagerNativeClass = Class.forName("android.app.ActivityManagerNative");
        final Field gDefaultField = activityManagerNativeClass.getDeclaredField("gDefault");
        gDefaultField.setAccessible(true);

        Object defaultObj = gDefaultField.get(null);

        final Class<?> singletonClass = Class.forName("android.util.Singleton");
        final Field mInstanceField = singletonClass.getDeclaredField("mInstance");
        mInstanceField.setAccessible(true);
        Object mInstance = mInstanceField.get(defaultObj);

        final Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
        // The proxy implements only IActivityManager and keeps the cached instance as the
        // delegate. Writing it back into mInstance makes later calls in this process go through
        // the handler.
        mInstance = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                new Class<?>[]{iActivityManagerClass}, new ProxyInvokeHandler(mInstance));
        mInstanceField.set(defaultObj, mInstance);
    }

    @SuppressLint("PrivateApi")
    public static void hookActivityManagerService() throws Throwable {
        final Class<?> activityManagerClass = Class.forName("android.app.ActivityManager");
        final Field iActivityManagerSingletonField = activityManagerClass.getDeclaredField("IActivityManagerSingleton");
        iActivityManagerSingletonField.setAccessible(true);
        Object iActivityManagerSingleton = iActivityManagerSingletonField.get(null);

        final Class<?> singletonClass = Class.forName("android.util.Singleton");
        final Field mInstanceField = singletonClass.getDeclaredField("mInstance");
        mInstanceField.setAccessible(true);
        Object mInstance = mInstanceField.get(iActivityManagerSingleton);

        final Class<?> iActivityManagerClass = Class.forName("android.app.IActivityManager");
        final Object mProxy = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                new Class<?>[]{iActivityManagerClass}, new ProxyInvokeHandler(mInstance));
        mInstanceField.set(iActivityManagerSingleton, mProxy);
    }
}
