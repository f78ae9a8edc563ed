/*
 * Delivers pending requests to a headless SupportPermissionFragment on an AndroidX
 * FragmentManager, adding a new fragment when none is found. A static KeyedStore keeps the new
 * fragment for a short time, so repeated calls made before the add executes reuse it instead of
 * adding a second one.
 */
package app.permission.holder;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.permission.api.Requester;
import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.SupportPermissionFragment;

public class SupportFragmentRequester implements Requester<FragmentManager> {

  public static final KeyedStore<FragmentManager, SupportPermissionFragment> fragmentHolder = new KeyedStore<>();

  public static void releaseFragment(FragmentManager manager) {

    fragmentHolder.removeEntry(manager);
  }

  @SuppressWarnings("Convert2Diamond")
  public void requestPermissions(FragmentManager context, @NonNull PendingPermissionRequest request) {

    // Tag lookup comes first; once the add transaction has executed, the fragment is found here.
    SupportPermissionFragment fragment = (SupportPermissionFragment) context.findFragmentByTag("CompatHolderFragment");

    if (fragment == null) {

      // Fallback for the window after commit but before execution, when the tag lookup still
      // returns null.
      fragment = fragmentHolder.getEntry(context);
    }

    if (fragment == null) {

      fragment = new SupportPermissionFragment();
      // commitAllowingStateLoss lets the add proceed even after the manager has saved its state.
      context.beginTransaction().add(fragment, "CompatHolderFragment")
          .commitAllowingStateLoss();

      fragmentHolder.putEntry(context, fragment);
    }

    // Every request for this manager is enqueued on the same fragment.
    fragment.enqueue(request);
  }
}
