/*
 * Base network callback that only logs success, failure and completion. Subclasses override
 * onSuccess and onFailed and call super to keep the logging.
 */
package app.lookup;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.renrafen.lib.net.NetManager;

public class SimpleNetCallback<Result> implements NetManager.FastCallback<Result> {

    public final String tag = "SimpleNetManager";

    @Override
    public void onSuccess(@Nullable Context context, Result result) {

        // The result is logged through its toString, so a delivered result must be non-null.
        Log.d(tag, "onSuccess" + result.toString());


    }


    @Override
    public void onFailed(@Nullable Context context, int errCode, String errMsg) {

        Log.d(tag, "onFailed" + errMsg);

    }

    @Override
    public void onComplete(@Nullable Context context) {

        Log.d(tag, "onComplete");

    }


}
