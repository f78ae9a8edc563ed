/*
 * Delivers pending requests to a headless PermissionFragment2 on a framework FragmentManager,
 * creating and adding that fragment when none is found. A static KeyedStore holds a newly added
 * fragment for a short time, so calls made before the add has executed reuse it.
 */
package app.permission.holder;

import android.app.FragmentManager;

import androidx.annotation.NonNull;

import app.permission.api.Requester;
import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionFragment2;

public class NativeFragmentRequester implements Requester<FragmentManager> {

  public static final KeyedStore<FragmentManager, PermissionFragment2> fragmentHolder = new KeyedStore<>();

  public static void releaseFragment(FragmentManager manager) {

    fragmentHolder.removeEntry(manager);
  }

  @SuppressWarnings("Convert2Diamond")
  public void requestPermissions(FragmentManager context, @NonNull PendingPermissionRequest request) {

    // Tag lookup comes first; once the add transaction has executed, the fragment is found here.
    PermissionFragment2 fragment = (PermissionFragment2) context.findFragmentByTag("PermissionHolderFragment");

    if (fragment == null) {

      // Covers the gap after commit but before execution, when findFragmentByTag still misses the
      // new fragment.
      fragment = fragmentHolder.getEntry(context);
    }

    if (fragment == null) {

      fragment = new PermissionFragment2();
      // commitAllowingStateLoss lets the add go through even after the manager has saved its
      // state.
      context.beginTransaction().add(fragment, "PermissionHolderFragment")
          .commitAllowingStateLoss();
      fragmentHolder.putEntry(context, fragment);
    }

    // Every request goes to the single fragment found or created for this manager.
    fragment.enqueue(request);
  }
}
