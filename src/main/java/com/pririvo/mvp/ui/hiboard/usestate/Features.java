/*
 * Tracks per-feature usage counts in the private SharedPreferences file use_feature_state, with
 * one integer per feature keyed by its string. onUsed increments a count, getUseCount and isUsed
 * read it back, and the static check combines six such reads.
 */
package com.pririvo.mvp.ui.hiboard.usestate;

import android.content.Context;
import android.content.SharedPreferences;

public enum Features {

	FUNCTION_HIBOARD("hiboard"),
	FUNCTION_DRAWER("drawer"),
	FUNCTION_SLIDE_DESKTOP("slide_desktop"),
	FUNCTION_WEATHER("weather"),
	FUNCTION_THEME_STORE("theme_store"),
	FUNCTION_GESTURE("gesture"),
	FUNCTION_ONE_KEY_BOOST("one_key_boost"),
	FUNCTION_HIBOARD_MODEL("hiboard_model"),
	FUNCTION_RATING_DIALOG("rating_dialog"),
	FUNCTION_BOOST("boost");

	public String mFunctionName;

	Features(String funcName) {
		mFunctionName = funcName;
	}

	/**
	 * True only when none of hiboard, drawer, gesture, slide desktop, theme store and weather has
	 * a count above zero; the other four features are not consulted.
	 */
	public static boolean isFirstInadvertently(Context context) {
		return !FUNCTION_HIBOARD.isUsed(context) &&
				!FUNCTION_DRAWER.isUsed(context) &&
				!FUNCTION_GESTURE.isUsed(context) &&
				!FUNCTION_SLIDE_DESKTOP.isUsed(context) &&
				!FUNCTION_THEME_STORE.isUsed(context) &&
				!FUNCTION_WEATHER.isUsed(context);
	}

	public int getUseCount(Context ctx) {
		return UseFunctionStateSp.getUsedFeatureCount(ctx, mFunctionName);
	}

	public boolean isUsed(Context ctx) {
		return getUseCount(ctx) > 0;
	}

	public void onUsed(Context ctx) {
		UseFunctionStateSp.addUsedFeatureCount(ctx, mFunctionName);
	}

	private static class UseFunctionStateSp{
		public static final String SP_NAME = "use_feature_state";

		public UseFunctionStateSp() {}

		public static SharedPreferences getSp(Context ctx) {
			return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		}

		public static int getUsedFeatureCount(Context context, String feature) {
			return getSp(context).getInt(feature, 0);
		}

		public static void addUsedFeatureCount(Context context, String feature) {
			// Read-modify-write: a missing key counts as 0, so the first call stores 1, and commit
			// writes synchronously before returning.
			getSp(context).edit().putInt(feature,
					getUsedFeatureCount(context, feature) + 1).commit();
		}
	}
}
