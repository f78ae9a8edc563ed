package com.renrafen.applock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The lock screen put over a locked app when it comes to the front: the verify screen for that
 * package, in a task of its own that recents leave out. Back goes to the home screen, not into the
 * locked app.
 */
public class AppLockOutPassWordActivity extends AppLockPassWordSetActivity {

    public static void start(Context context, String packageName, int target) {
        Intent intent = new Intent(context, AppLockOutPassWordActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(sKeyTarget, target);
        intent.putExtra(sKeyPackage, packageName);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
