/*
 * Hosts a SupportFragmentHandler in an androidx fragment that also serves as the handler's
 * ActivityProxy, and relays attach, detach, activity results and permission results to it.
 * Requests enqueued before attach wait in the handler's queue until onAttach binds the activity.
 */
package arch.talent.permissions.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.permission.api.ActivityProxy;
import app.permission.holder.SupportFragmentRequester;

public class SupportPermissionFragment extends Fragment implements ActivityProxy {
    public final RequestHandler handler = new SupportFragmentHandler(this , this);

    public SupportPermissionFragment() {
    }

    public final void enqueue(PendingPermissionRequest pending) {
        handler.enqueue(pending);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handler.handleActivityResult(requestCode, resultCode, data);
    }

    public void onAttach(Context context) {
        super.onAttach(context);
        handler.onAttach();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the handler and its queue across configuration changes.
        setRetainInstance(true);
    }

    public void onDetach() {
        // The handler is detached before the fragment is released, so the active and queued
        // callbacks get status 5 first.
        this.handler.onDetach();
        SupportFragmentRequester.releaseFragment(getFragmentManager());
        super.onDetach();
    }

    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        handler.handlePermissionResult(requestCode, permissions, grantResults);
    }
}
