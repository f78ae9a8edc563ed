package arch.talent.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.permission.api.ActivityProxy;
import app.permission.holder.PermissionHolderLauncher;
import arch.talent.permissions.core.ActivityRequestHandler;
import arch.talent.permissions.core.RequestHandler;

/**
 * A translucent activity that runs the requests made from a plain Context (a service, the
 * application). It takes them from PermissionHolderLauncher's queue and finishes once that is
 * empty.
 */
public class PermissionHolderActivity extends Activity implements ActivityProxy {

    public RequestHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionHolderLauncher launcher = PermissionHolderLauncher.instance;
        // The queued requests are taken up now, so they no longer time out.
        launcher.cancelTimeouts();
        handler = new ActivityRequestHandler(this, launcher.getPendingRequests(), this);
        handler.onAttach();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handler.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        handler.handlePermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        handler.onDetach();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
