/*
 * Holds an Intent and a weakly referenced target, and starts the intent later through static
 * helpers that catch launch errors and show a toast instead of crashing. targetType sets how
 * launch casts targetRef: 0 as a Context, 1 as an Activity, 4 as a framework Fragment. The three
 * static helpers can also be called directly without an instance.
 */
package app.lock.core;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.renrafen.applocker.R;

import java.lang.ref.WeakReference;

public class DeferredIntentLauncher {
    /**
     * Read only by launch, which handles 0, 1 and 4; any other value makes launch do nothing.
     */
    public int targetType;
    /**
     * Weak so a pending launch does not keep the target alive; once it is collected, launch
     * returns without starting anything.
     */
    public WeakReference<Object> targetRef;
    public Intent intent;
    /**
     * Used only for targets 1 and 4, which start for a result.
     */
    public int requestCode;
    @StringRes
    public int errorMessageRes;

    public void launch() {
        switch (targetType) {
            case 0: {
                final Context context = (Context) targetRef.get();
                if (context == null) {
                    return;
                }
                startSafely(context, intent, errorMessageRes);
                break;
            }
            case 1: {
                final Activity activity = (Activity) targetRef.get();
                if (activity == null) {
                    return;
                }
                startActivitySafely(activity, intent, requestCode);
                break;
            }
            case 4: {
                final Fragment fragment = (Fragment) targetRef.get();
                if (fragment == null) {
                    return;
                }
                startFragmentSafely(fragment, intent, requestCode);
                break;
            }
        }
    }

    /**
     * When errorMessageRes is nonzero it is shown for any failure. Otherwise
     * ActivityNotFoundException and SecurityException both show activity_not_found, and any other
     * Throwable is dropped silently.
     */
    public static void startSafely(final Context context, final Intent intent, @StringRes int errorMessageRes) {
        try {
            context.startActivity(intent);
        } catch (Throwable throwable) {
            if (errorMessageRes != 0) {
                Toast.makeText(context, errorMessageRes, Toast.LENGTH_SHORT).show();
            } else {
                if (throwable instanceof ActivityNotFoundException) {
                    Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                } else if (throwable instanceof SecurityException) {
                    Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public static void startActivitySafely(final Activity activity, final Intent intent, final int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignore) {
        }
    }

    public static void startFragmentSafely(final Fragment fragment, final Intent intent, int requestCode) {
        // Taken before the try so the toast has a context when the fragment's start fails.
        final Activity activity = fragment.getActivity();
        try {
            fragment.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        } catch (Throwable ignore) {
        }
    }

    /**
     * True only when the intent is explicit and its component's package equals pkg; a null or
     * implicit intent gives false.
     */
    public boolean isTargetingPackage(String pkg) {
        if (intent == null) {
            return false;
        }
        final ComponentName cn = intent.getComponent();
        if (cn == null) {
            return false;
        }
        return TextUtils.equals(cn.getPackageName(), pkg);
    }
}
