package com.pririvo.mvp.ui.hiboard.hook;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Pair;

import com.pririvo.CleanApplication;
import com.pririvo.mvp.ui.notification.NotificationUiService;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Sits in front of the activity manager. A startService call has its intent wrapped in an intent
 * for PROXY_SERVICE_NAME, with the original intent carried as an extra. All other calls are passed
 * through unchanged.
 */
public class ProxyInvokeHandler implements InvocationHandler {

    public final static String PROXY_SERVICE_NAME = NotificationUiService.class.getName();

    public final Object mBase;
    public ProxyInvokeHandler(Object base) {
        mBase = base;
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        final String self = CleanApplication.getContext().getPackageName();

        if ("startService".equals(method.getName())) {
            Pair<Integer, Intent> foundFirstIntent = queryIntentParamArgument(args);
            Intent raw = foundFirstIntent.second;

            // Intents already aimed at the proxy service go through as they are, so the proxy's
            // own start is never wrapped again.
            if (raw.getComponent() != null && PROXY_SERVICE_NAME.equals(raw.getComponent().getClassName())) {
                return invokeBase(method, args);
            }
            // 把原始需要启动的服务的intent封装到代理服务的intent中
            Intent proxy2RealService = new Intent();
            proxy2RealService.setComponent(new ComponentName(self, PROXY_SERVICE_NAME));
            proxy2RealService.putExtra(ServiceProxy.EXTRA_TARGET_INTENT, raw);

            // The wrapper replaces the original intent in the same argument slot, so the delegated
            // call keeps its signature.
            args[foundFirstIntent.first] = proxy2RealService;
            return invokeBase(method, args);
        }


        return invokeBase(method, args);
    }

    private Object invokeBase(Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(mBase, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Returns the first Intent argument with its index. If no argument is an Intent, index 0 is
     * used.
     */
    private Pair<Integer, Intent> queryIntentParamArgument(Object... args) {
        int intentIndex = 0;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof Intent) {
                intentIndex = i;
                break;
            }
        }

        Intent raw = (Intent) args[intentIndex];

        return Pair.create(intentIndex, raw);
    }
}
