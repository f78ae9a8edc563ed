package arch.talent.permissions.core;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.permission.api.ActivityProxy;
import app.permission.holder.NativeFragmentRequester;

/**
 * Fragment implementation that hosts permission dispatch and result routing logic.
 */
public class PermissionFragment2 extends Fragment implements ActivityProxy {

    public final RequestHandler handler = new FragmentRequestHandler(this, this);

    public PermissionFragment2() {
    }

    /**
     * Accept a pending request and forward it to the handler.
     *
     * @param pending pending permission request to execute
     */
    public final void enqueue(PendingPermissionRequest pending) {
        // Null requests are dropped instead of reaching the handler's queue.
        if (pending == null) {
            return;
        }
        handler.enqueue(pending);
    }

    /**
     * Forward activity result callbacks to the handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handler.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attach the handler to the current activity when fragment attaches.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching marks the handler attached and starts any request queued before attachment.
        handler.onAttach();
    }

    /**
     * Retain the fragment instance across configuration changes.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Release resources when fragment detaches.
     */
    public void onDetach() {
        // The fragment is released from the manager before the handler cancels active and queued
        // requests with status 5.
        NativeFragmentRequester.releaseFragment(getFragmentManager());
        handler.onDetach();
        super.onDetach();
    }

    /**
     * Relay permission results from the framework to the handler.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        handler.handlePermissionResult(requestCode, permissions, grantResults);
    }

}
