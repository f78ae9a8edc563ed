/*
 * Guides the user through granting a fixed chain of permissions, shows each one's status in a
 * list, and tells a dismiss listener when the chain ends or the user skips. An inner Handler
 * drives the chain through Message codes. Runtime groups are requested through the permission
 * library, and its finish callback posts the next step. The overlay, accessibility and
 * usage-access steps open system settings instead; a second handler polls every 200 ms and
 * relaunches the host activity once access is granted, and onActivityResult posts the next step.
 * The list is re-read on every resume, and all checks rely on mContext, which is set in onAttach
 * and cleared in onDetach.
 */
package com.pririvo.cleaner.base;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.pririvo.R;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.cleaner.permission.adapter.PermissionAdapter;
import com.pririvo.cleaner.permission.bean.AmberPermissionItem;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.cleaner.view.GuideView;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.boostball.service.FloatingBallService;
import com.pririvo.mvp.ui.dialog.BaseSimpleDialog;
import com.pririvo.mvp.ui.dialog.PermissionSkipDialog;
import com.pririvo.mvp.ui.fragment.BaseFragment;
import com.pririvo.mvp.ui.locker.util.FloatingWindowManager;
import com.pririvo.statistical.CleanStatistical;

import app.lock.core.event.PermissionGrantedEvent;

import org.greenrobot.eventbus.EventBus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends BaseFragment {

  /**
   * onActivityResult branches on these three codes. GuideView receives the same code when the
   * matching settings page is opened.
   */
  public static final int CODE_FLOAT_WINDOW_PERMISSION = 1101;
  public static final int CODE_ACCESSIBILITY_PERMISSION = 1102;
  public static final int CODE_APP_USAGE_PERMISSION = 1103;

  /**
   * Created in initView, so it stays null until onCreateView has run. start() and the skip
   * dialog's action both use it and must not run before then.
   */
  public PermissioinGrantHandler permissionHandler;

  /**
   * Set in onAttach and nulled in onDetach. The handler, updateUI, onActivityResult and
   * showSkipPermissionDialog all return early while it is null.
   */
  public Context mContext;
  /**
   * prepareData fills this in a fixed order: storage 0, location 1, call 2, float window 3,
   * accessibility 4, app usage 5. The adapter is built on this same list, so setHasGranted changes
   * show up after notifyDataSetChanged.
   */
  public List<AmberPermissionItem> amberPermissionItems = new ArrayList<>();
  public PermissionAdapter permissionAdapter;
  public String[] storagePermissions =
      new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_EXTERNAL_STORAGE};
  public String[] locationPermissions =
      new String[] {Manifest.permission.ACCESS_FINE_LOCATION};

  /**
   * This whole group is requested in the call step. That step is entered only when at least one of
   * the four is missing.
   */
  public String[] callPermissions =
      new String[] {Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.READ_CALL_LOG, Manifest.permission.CALL_PHONE,
          Manifest.permission.READ_CONTACTS};
  /**
   * Only READ_CALL_LOG decides the call row's granted state and the call part of
   * hasAllMustCheckPermissions. The other three call permissions are requested but not required
   * there.
   */
  public String[] callMustPermissions =
      new String[] {Manifest.permission.READ_CALL_LOG};

  /**
   * Created with no Looper argument, so it is bound to the looper of the thread that constructs
   * the fragment. It carries only the three polling runnables and is cleared in onDetach.
   */
  public Handler checkBackHandler = new Handler();

  /**
   * When true, the skip button opens a confirmation dialog and guide_pv7_* events are sent. When
   * false, skip simply dismisses.
   */
  public boolean isFirstStart;

  public PermissionFragment() {
  }

  public PermissionFragment(boolean isFirstStart) {
    this.isFirstStart = isFirstStart;
  }

  public PermissionGuideDissmissListener dissmissListener;

  /**
   * Runs while the user is on the overlay settings page and re-posts itself every 200 ms until
   * overlay drawing is allowed. It then relaunches the host activity to return the user to the
   * app. removeCallbacks(this) drops any copy still queued, so the loop stops after one relaunch.
   */
  public Runnable checkFloatBackRunnable = new Runnable() {
    @Override
    public void run() {
      if (FloatingWindowManager.canDrawOverlayViews(mContext)) {
        goBackActivity();
        checkBackHandler.removeCallbacks(this);
      } else {
        checkBackHandler.postDelayed(this, 200l);
      }
    }
  };

  /**
   * Same polling loop as the overlay one, but it waits for the accessibility service to be
   * enabled.
   */
  public Runnable checkAccessibilityBackRunnable = new Runnable() {
    @Override
    public void run() {
      if (SystemUtils.isAccessibilitySettingsOn(mContext)) {
        goBackActivity();
        checkBackHandler.removeCallbacks(this);
      } else {
        checkBackHandler.postDelayed(this, 200l);
      }
    }
  };

  /**
   * Same polling loop, but it waits for usage-access to be granted.
   */
  public Runnable checkAppUsageBackRunnable = new Runnable() {
    @Override
    public void run() {
      if (SystemUtils.isUsagePermissionSet(mContext)) {
        goBackActivity();
        checkBackHandler.removeCallbacks(this);
      } else {
        checkBackHandler.postDelayed(this, 200l);
      }
    }
  };

  /**
   * Starts an intent aimed at the host activity's own class to bring the app back from a settings
   * page. No flags are added, so whether an existing instance is reused depends on the activity's
   * launch mode. It does nothing once the fragment has no activity.
   */
  private void goBackActivity() {
    FragmentActivity activity = getActivity();
    if (activity == null) return;
    Intent intent = new Intent(activity, activity.getClass());
    startActivity(intent);
  }

  public void setDissmissListener(
      PermissionGuideDissmissListener dissmissListener) {
    this.dissmissListener = dissmissListener;
  }

  /**
   * The single exit path. The FINISHED step and the skip dialog's cancel both reach the listener
   * through here; a null listener makes it a no-op.
   */
  private void goNext() {
    if (dissmissListener != null) {
      dissmissListener.onDismiss();
    }
  }

  /**
   * prepareData must run before the adapter is built so the adapter receives the filled list. The
   * grant button always starts from the storage step, whatever is already granted.
   */
  private void initView(View rootView) {
    permissionHandler = new PermissioinGrantHandler();
    prepareData();
    TextView tvGrant = rootView.findViewById(R.id.tv_grant);
    TextView tvSkip = rootView.findViewById(R.id.tv_skip);
    RecyclerView rvPermissions = rootView.findViewById(R.id.rv_permissions);
    rvPermissions.setLayoutManager(new LinearLayoutManager(mContext));
    permissionAdapter =
        new PermissionAdapter(R.layout.layout_permission_item,
            amberPermissionItems);
    rvPermissions.setAdapter(permissionAdapter);

    if (isFirstStart) {
      tvSkip.setText(R.string.permission_skip_no_recommend);
    } else {
      tvSkip.setText(R.string.close_text);
    }
    tvSkip.setOnClickListener(v -> {
      if (isFirstStart) {
        showSkipPermissionDialog();
      } else {
        if (dissmissListener != null) {
          dissmissListener.onDismiss();
        }
      }
    });
    tvGrant.setOnClickListener(v -> {
      start();
      if (isFirstStart) {
        TrackEvent.sendEvent(mContext, "guide_pv7_grant_click");
      }
    });
  }

  /**
   * Each item is appended and then mapped from its list index to its type. For example, the call
   * item is the third add, so the size becomes 3 and key 2 maps to TYPE_PERMISSION_CALL. With no
   * context the list stays empty and updateUI finds nothing to refresh.
   */
  private void prepareData() {
    if (mContext == null) return;
    AmberPermissionItem item =
        new AmberPermissionItem(mContext.getString(R.string.permission_storage_title),
            mContext.getString(R.string.permission_storage_des),
            R.drawable.ic_permission_storage, null,
            PermissionManager.checkPermissions(mContext, storagePermissions));
    amberPermissionItems.add(item);
    positionItemMap.put(amberPermissionItems.size() - 1,
        RequestPermissionType.TYPE_PERMISSION_STORAGE);

    AmberPermissionItem locationPermission =
        new AmberPermissionItem(mContext.getString(R.string.permission_location_title),
            mContext.getString(R.string.permission_location_des),
            R.drawable.ic_permission_location, null,
            PermissionManager.checkPermissions(mContext, locationPermissions));
    amberPermissionItems.add(locationPermission);
    positionItemMap.put(amberPermissionItems.size() -1, RequestPermissionType.TYPE_PERMISSION_LOCATION);

    AmberPermissionItem callPermission =
        new AmberPermissionItem(mContext.getString(R.string.permission_call_phone_title),
            mContext.getString(R.string.permission_call_phone_des),
            R.drawable.ic_permission_call, null,
            PermissionManager.checkPermissions(mContext, callMustPermissions));
    amberPermissionItems.add(callPermission);
    positionItemMap.put(amberPermissionItems.size() -1, RequestPermissionType.TYPE_PERMISSION_CALL);

    AmberPermissionItem floatWindowItem =
        new AmberPermissionItem(mContext.getString(R.string.permission_float_title),
            mContext.getString(R.string.permission_float_des),
            R.drawable.ic_permission_float_window, null,
            FloatingWindowManager.canDrawOverlayViews(mContext));
    amberPermissionItems.add(floatWindowItem);
    positionItemMap.put(amberPermissionItems.size() -1, RequestPermissionType.TYPE_PERMISSION_FLOAT_WINDOW);

    AmberPermissionItem accessibilityItem =
        new AmberPermissionItem(mContext.getString(R.string.permission_accessibility_title),
            mContext.getString(R.string.permission_accessibility_des),
            R.drawable.ic_permission_accessibility, null,
            SystemUtils.isAccessibilitySettingsOn(mContext));
    amberPermissionItems.add(accessibilityItem);
    positionItemMap.put(amberPermissionItems.size() -1, RequestPermissionType.TYPE_PERMISSION_ACCESSBILITY);

    AmberPermissionItem appUsageItem =
        new AmberPermissionItem(mContext.getString(R.string.permission_app_usage_title),
            mContext.getString(R.string.permission_app_usage_des),
            R.drawable.ic_permission_app_usage, null,
            SystemUtils.isUsagePermissionSet(mContext));
    amberPermissionItems.add(appUsageItem);
    positionItemMap.put(amberPermissionItems.size() -1, RequestPermissionType.TYPE_PERMISSION_APP_USAGE);
  }

  /**
   * The chain always begins at storage. Steps that are already satisfied just track an event and
   * post the next step at once, so rerunning is harmless.
   */
  private void start() {
    permissionHandler.sendEmptyMessage(
        RequestPermissionGroupType.TYPE_PERMISSION_GROUP_STORATE);
  }

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    mContext = context;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater,
                           @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View rootView =
        inflater.inflate(R.layout.fragment_permission, container, false);
    initView(rootView);
    if (isFirstStart) {
      TrackEvent.sendEvent(mContext, "guide_pv7_more");
    }
    return rootView;
  }


  @Override
  public String getCurrentFragmentName() {
    return null;
  }

  /**
   * A null token removes every pending poll, so no runnable fires after mContext is cleared.
   * Messages still queued on permissionHandler are dropped by its own mContext and isAlive guard.
   */
  @Override
  public void onDetach() {
    super.onDetach();
    checkBackHandler.removeCallbacksAndMessages(null);
    mContext = null;
  }

  /**
   * Resume happens when the user comes back from a permission dialog or settings page, so each
   * row's state is re-read here.
   */
  @Override
  public void onResume() {
    super.onResume();
    updateUI();
  }

  /**
   * Handles the return from the three settings-based steps. For each of the three codes it posts
   * PermissionGrantedEvent whether or not access was actually granted. Property updates and
   * tracking happen only when access is confirmed.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode,
                               @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mContext == null || !isAlive()) return;
    if (requestCode == CODE_FLOAT_WINDOW_PERMISSION) {
      EventBus.getDefault().post(new PermissionGrantedEvent());
      if (FloatingWindowManager.canDrawOverlayViews(mContext)) {
        CleanToolUtils.updaterPermissionProperty(mContext);
        TrackEvent.sendEvent(mContext, "permission_float_get");
      }
    } else if (requestCode == CODE_ACCESSIBILITY_PERMISSION) {
      EventBus.getDefault().post(new PermissionGrantedEvent());
      if (SystemUtils.isAccessibilitySettingsOn(mContext)) {
        CleanToolUtils.updaterPermissionProperty(mContext);
        TrackEvent.sendEvent(mContext, "permission_accessible_get");
      }
    } else if (requestCode == CODE_APP_USAGE_PERMISSION) {
      EventBus.getDefault().post(new PermissionGrantedEvent());
      if (SystemUtils.isUsagePermissionSet(mContext)) {
        CleanStatistical.PermissionEvent.permissionUsageGet();
      }
    }

    // If every required permission is already present, the chain jumps straight to FINISHED and
    // all three polls are stopped. Otherwise it advances by one step: float window to
    // accessibility after 200 ms, accessibility to app usage after 200 ms, and app usage to
    // FINISHED. Any other request code posts no step here.
    if (hasAllMustCheckPermissions(mContext)) {
      if (isFirstStart) {
        TrackEvent.sendEvent(mContext, "guide_pv7_pass");
      }
      permissionHandler.sendEmptyMessage(
          RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FINISHED);
      checkBackHandler.removeCallbacks(checkFloatBackRunnable);
      checkBackHandler.removeCallbacks(checkAccessibilityBackRunnable);
      checkBackHandler.removeCallbacks(checkAppUsageBackRunnable);
    } else {
      if (requestCode == CODE_FLOAT_WINDOW_PERMISSION) {
        checkBackHandler.removeCallbacks(checkFloatBackRunnable);
        permissionHandler.sendEmptyMessageDelayed(
            RequestPermissionGroupType.TYPE_PERMISSION_GROUP_ACCESSIBILITY,
            200);
      } else if (requestCode == CODE_ACCESSIBILITY_PERMISSION) {
        checkBackHandler.removeCallbacks(checkAccessibilityBackRunnable);
        permissionHandler.sendEmptyMessageDelayed(
            RequestPermissionGroupType.TYPE_PERMISSION_GROUP_APP_USAGE,
            200);
      } else if (requestCode == CODE_APP_USAGE_PERMISSION) {
        checkBackHandler.removeCallbacks(checkAppUsageBackRunnable);
        permissionHandler.sendEmptyMessage(
            RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FINISHED);
      }
    }
  }

  /**
   * Short-circuits from left to right, so the first missing permission ends the check. Only
   * READ_CALL_LOG from the call group is required.
   */
  public boolean hasAllMustCheckPermissions(Context context) {
    return PermissionManager.checkPermissions(context, storagePermissions)
        && PermissionManager.checkPermissions(context, locationPermissions)
        && SystemUtils.isAccessibilitySettingsOn(context)
        && FloatingWindowManager.canDrawOverlayViews(context)
        && SystemUtils.isUsagePermissionSet(context)
        && PermissionManager.checkPermissions(context, callMustPermissions);
  }

  /**
   * Choosing the action restarts the whole chain at storage. Cancelling goes straight to the
   * listener.
   */
  public void showSkipPermissionDialog() {
    if (mContext == null) return;
    TrackEvent.sendEvent(mContext, "guide_pv7_skip_click");
    final PermissionSkipDialog dialog =
        new PermissionSkipDialog(mContext,
            new BaseSimpleDialog.OnActionCallBack() {
              @Override
              public void onAction() {
                start();
              }

              @Override
              public void onCancel() {
                goNext();
              }
            });
    dialog.show();
  }

  /**
   * A SparseArray keeps its keys sorted, so keyAt(i) walks list indices in ascending order. Every
   * key must be a valid index into amberPermissionItems.
   */
  public SparseArray<Integer> positionItemMap = new SparseArray<>();
  /**
   * Re-evaluates every mapped row against the live system state and then redraws the whole list. A
   * type that is not in the map leaves its row unchanged.
   */
  public void updateUI() {
    if (amberPermissionItems == null
        || !isAlive()
        || mContext == null) return;
    for (int i = 0; i < positionItemMap.size(); i++) {
      int position = positionItemMap.keyAt(i);
      int permissionType = positionItemMap.get(position);
      if (permissionType == RequestPermissionType.TYPE_PERMISSION_STORAGE) {
        amberPermissionItems.get(position)
            .setHasGranted(
                PermissionManager.checkPermissions(mContext, storagePermissions));
      } else if (permissionType ==
          RequestPermissionType.TYPE_PERMISSION_LOCATION) {
        amberPermissionItems.get(position)
            .setHasGranted(PermissionManager.checkPermissions(mContext,
                locationPermissions));
      } else if (permissionType ==
          RequestPermissionType.TYPE_PERMISSION_FLOAT_WINDOW) {
        amberPermissionItems.get(position).setHasGranted(
            FloatingWindowManager.canDrawOverlayViews(mContext));
      } else if (permissionType ==
          RequestPermissionType.TYPE_PERMISSION_ACCESSBILITY) {
        amberPermissionItems.get(position).setHasGranted(
            SystemUtils.isAccessibilitySettingsOn(mContext));
      } else if (permissionType ==
          RequestPermissionType.TYPE_PERMISSION_APP_USAGE) {
        amberPermissionItems.get(position).setHasGranted(
            SystemUtils.isUsagePermissionSet(mContext));
      } else if (permissionType ==
          RequestPermissionType.TYPE_PERMISSION_CALL) {
        amberPermissionItems.get(position)
            .setHasGranted(PermissionManager.checkPermissions(mContext,
                callMustPermissions));
      }
    }
    permissionAdapter.notifyDataSetChanged();
  }

  /**
   * Row identifiers 4096 to 4101, used only as values in positionItemMap. SOURCE retention means
   * the annotation exists only for lint checks.
   */
  @IntDef({RequestPermissionType.TYPE_PERMISSION_STORAGE,
      RequestPermissionType.TYPE_PERMISSION_LOCATION,
      RequestPermissionType.TYPE_PERMISSION_CALL,
      RequestPermissionType.TYPE_PERMISSION_FLOAT_WINDOW,
      RequestPermissionType.TYPE_PERMISSION_ACCESSBILITY,
      RequestPermissionType.TYPE_PERMISSION_APP_USAGE})
  @Retention(RetentionPolicy.SOURCE)
  public @interface RequestPermissionType {
    int TYPE_PERMISSION_STORAGE = 4096;
    int TYPE_PERMISSION_LOCATION = 4099;
    int TYPE_PERMISSION_FLOAT_WINDOW = 4098;
    int TYPE_PERMISSION_ACCESSBILITY = 4097;
    int TYPE_PERMISSION_APP_USAGE = 4100;
    int TYPE_PERMISSION_CALL = 4101;
  }

  /**
   * Message.what codes 256 to 262 for the chain handler. Their numeric order does not match the
   * step order; the order comes only from which code each case posts next.
   */
  @IntDef({
      RequestPermissionGroupType.TYPE_PERMISSION_GROUP_STORATE,
      RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FLOAT_WINDOW,
      RequestPermissionGroupType.TYPE_PERMISSION_GROUP_ACCESSIBILITY,
      RequestPermissionGroupType.TYPE_PERMISSION_GROUP_APP_USAGE,
      RequestPermissionGroupType.TYPE_PERMISSION_GROUP_LOCATION,
      RequestPermissionGroupType.TYPE_PERMISSION_GROUP_CALL,
      RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FINISHED,
  })
  @Retention(RetentionPolicy.SOURCE)
  public @interface RequestPermissionGroupType {
    int TYPE_PERMISSION_GROUP_STORATE = 256;
    int TYPE_PERMISSION_GROUP_LOCATION = 259;
    int TYPE_PERMISSION_GROUP_CALL = 261;
    int TYPE_PERMISSION_GROUP_FLOAT_WINDOW = 258;
    int TYPE_PERMISSION_GROUP_ACCESSIBILITY = 257;
    int TYPE_PERMISSION_GROUP_APP_USAGE = 260;
    int TYPE_PERMISSION_GROUP_FINISHED = 262;
  }

  /**
   * Called once the guide should close, either after the chain finishes or when skip is pressed on
   * a non-first start.
   */
  public interface PermissionGuideDissmissListener {
    void onDismiss();
  }

  // Walks the permission groups in turn: storage, location, call,
  // float window, accessibility, app usage, then finishes.
  private class PermissioinGrantHandler extends Handler {
    /**
     * Messages that arrive after detach, or while the fragment is not alive, are dropped. This
     * also stops the chain.
     */
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (mContext == null || !isAlive()) return;
      switch (msg.what) {
        case RequestPermissionGroupType.TYPE_PERMISSION_GROUP_STORATE:
          // When storage is missing, a request is built with no retries, a settings dialog for
          // denial, and flag 8. The next step is posted from onFinishPermissionRequest whatever
          // the result, so a denial still moves on to location. The granted callback only tracks
          // an event.
          if (!PermissionManager.checkPermissions(mContext, storagePermissions)) {
            PendingPermissionRequest.Builder builder =
                PermissionManager.getInstance().newBuilder(mContext);
            builder.setMaxRetries(0);
            builder.setRequestCode(0);
            builder.setSettingsDialog(getString(R.string.permission_denied_title),
                getString(R.string.confirm),
                getString(R.string.cancel),
                getString(R.string.permission_denied_msg),
                R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.setPermissions(storagePermissions);
            builder.setCallback(new PermissionCallbackAdapter() {
              @Override
              public void onFinishPermissionRequest(int statusCode) {
                super.onFinishPermissionRequest(statusCode);
                permissionHandler.sendEmptyMessage(
                    RequestPermissionGroupType.TYPE_PERMISSION_GROUP_LOCATION);
              }

              @Override
              public void onPermissionGranted(int requestCode,
                                              @NonNull List<String> grantedPermissions,
                                              boolean mayHasPermissionsPermanentlyDenied) {
                TrackEvent.sendEvent(mContext,
                    "permission_storage_get");
              }

              @Override
              public void onPermissionDenied(int requestCode,
                                             @NonNull List<String> grantedPermissions,
                                             @NonNull List<String> deniedPermissions) {

              }
            });
            builder.build().execute();
          } else {
            TrackEvent.sendEvent(mContext,
                "permission_storage_get");
            permissionHandler.sendEmptyMessage(
                RequestPermissionGroupType.TYPE_PERMISSION_GROUP_LOCATION);
          }
          break;
        case RequestPermissionGroupType.TYPE_PERMISSION_GROUP_LOCATION:
          // Mirrors the storage step with the location permission; whatever the outcome, it moves
          // on to the call step.
          if (!PermissionManager.checkPermissions(mContext,
              locationPermissions)) {
            PendingPermissionRequest.Builder builder =
                PermissionManager.getInstance().newBuilder(mContext);
            builder.setMaxRetries(0);
            builder.setRequestCode(0);
            builder.setSettingsDialog(getString(R.string.permission_denied_title),
                getString(R.string.confirm),
                getString(R.string.cancel),
                getString(R.string.permission_denied_msg),
                R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.setPermissions(locationPermissions);
            builder.setCallback(new PermissionCallbackAdapter() {
              @Override
              public void onFinishPermissionRequest(int statusCode) {
                super.onFinishPermissionRequest(statusCode);
                permissionHandler.sendEmptyMessage(
                        RequestPermissionGroupType.TYPE_PERMISSION_GROUP_CALL);
              }

              @Override
              public void onPermissionGranted(int requestCode,
                                              @NonNull List<String> grantedPermissions,
                                              boolean mayHasPermissionsPermanentlyDenied) {
                TrackEvent.sendEvent(mContext,
                    "permission_location_get");
              }

              @Override
              public void onPermissionDenied(int requestCode,
                                             @NonNull List<String> grantedPermissions,
                                             @NonNull List<String> deniedPermissions) {

              }
            });
            builder.build().execute();
          } else {
            TrackEvent.sendEvent(mContext,
                "permission_location_get");
            permissionHandler.sendEmptyMessage(
                    RequestPermissionGroupType.TYPE_PERMISSION_GROUP_CALL);
          }
          break;
        // When goSettingFloatWindow reports that the settings page opened, polling and the guide
        // overlay start, and the chain continues from onActivityResult. When it returns false, no
        // next message is sent from here.
        case RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FLOAT_WINDOW:
          if (!FloatingWindowManager.canDrawOverlayViews(mContext)) {
            if (FloatingWindowManager.goSettingFloatWindow(PermissionFragment.this)) {
              checkBackHandler.post(checkFloatBackRunnable);
              GuideView guideView = new GuideView(getActivity(),
                  CODE_FLOAT_WINDOW_PERMISSION);
              guideView.showGuideTip();
              TrackEvent.sendEvent(getActivity(),
                  "firstguide_permission_guide");
            }
          } else {
            TrackEvent.sendEvent(mContext, "permission_float_get");
            // The 200 ms delay matches the delay onActivityResult uses for the same transition.
            permissionHandler.sendEmptyMessageDelayed(
                RequestPermissionGroupType.TYPE_PERMISSION_GROUP_ACCESSIBILITY,
                200);
          }
          break;
        case RequestPermissionGroupType.TYPE_PERMISSION_GROUP_ACCESSIBILITY:
          // Opens the settings page without checking a return value, starts polling, shows the
          // guide, and hides the floating ball while the user is away. The next step comes from
          // onActivityResult with CODE_ACCESSIBILITY_PERMISSION.
          if (!SystemUtils.isAccessibilitySettingsOn(mContext)) {
            SystemUtils.jumpToSettingPage(PermissionFragment.this);
            checkBackHandler.post(checkAccessibilityBackRunnable);
            GuideView guideView = new GuideView(getActivity(),
                CODE_ACCESSIBILITY_PERMISSION);
            guideView.showGuideTip();
            TrackEvent.sendEvent(getActivity(),
                "firstguide_permission_guide");
            FloatingBallService.hideBall(mContext);
          } else {
            TrackEvent.sendEvent(mContext,
                "permission_accessible_get");
            permissionHandler.sendEmptyMessage(
                RequestPermissionGroupType.TYPE_PERMISSION_GROUP_APP_USAGE);
          }
          break;
        case RequestPermissionGroupType.TYPE_PERMISSION_GROUP_APP_USAGE:
          // Last settings step. When usage access is already held, it goes straight to FINISHED;
          // otherwise the result comes back through CODE_APP_USAGE_PERMISSION.
          if (!SystemUtils.isUsagePermissionSet(mContext)) {
            SystemUtils.jumpToAppUsagePage(PermissionFragment.this);
            checkBackHandler.post(checkAppUsageBackRunnable);
            GuideView guideView = new GuideView(getActivity(),
                CODE_APP_USAGE_PERMISSION);
            guideView.showGuideTip();
            TrackEvent.sendEvent(getActivity(),
                "firstguide_permission_guide");
          } else {
            CleanStatistical.PermissionEvent.permissionUsageGet();
            permissionHandler.sendEmptyMessage(
                RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FINISHED);
          }
          break;
        case RequestPermissionGroupType.TYPE_PERMISSION_GROUP_CALL:
          // Enters the request when any of the four call-related permissions is missing, then asks
          // for the whole group. Whatever the result, it moves on to the float-window step.
          if (!PermissionManager.checkPermissions(mContext,
              callPermissions)) {
            PendingPermissionRequest.Builder builder =
                PermissionManager.getInstance().newBuilder(mContext);
            builder.setMaxRetries(0);
            builder.setRequestCode(0);
            builder.setSettingsDialog(getString(R.string.permission_denied_title),
                getString(R.string.confirm),
                getString(R.string.cancel),
                getString(R.string.permission_denied_msg),
                R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.setPermissions(callPermissions);
            builder.setCallback(new PermissionCallbackAdapter() {
              @Override
              public void onFinishPermissionRequest(int statusCode) {
                super.onFinishPermissionRequest(statusCode);
                permissionHandler.sendEmptyMessage(
                    RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FLOAT_WINDOW);
              }

              @Override
              public void onPermissionGranted(int requestCode,
                                              @NonNull List<String> grantedPermissions,
                                              boolean mayHasPermissionsPermanentlyDenied) {
                // The grant list can hold only part of the group, so each permission is tracked
                // separately. Granting just READ_CONTACTS, for example, fires only the contacts
                // event alongside permission_call_get.
                TrackEvent.sendEvent(mContext,
                    "permission_call_get");
                if (grantedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                  CleanStatistical.PermissionEvent.permissionPhoneStateGet();
                }
                if (grantedPermissions.contains(Manifest.permission.READ_CONTACTS)) {
                  CleanStatistical.PermissionEvent.permissionContactsGet();
                }
                if (grantedPermissions.contains(Manifest.permission.READ_CALL_LOG)) {
                  CleanStatistical.PermissionEvent.permissionCallLogGet();
                }
                if (grantedPermissions.contains(Manifest.permission.CALL_PHONE)) {
                  CleanStatistical.PermissionEvent.permissionCallPhoneGet();
                }
              }

              @Override
              public void onPermissionDenied(int requestCode,
                                             @NonNull List<String> grantedPermissions,
                                             @NonNull List<String> deniedPermissions) {

              }
            });
            builder.build().execute();
          } else {
            TrackEvent.sendEvent(mContext,
                 "permission_call_get");
            permissionHandler.sendEmptyMessage(
                RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FLOAT_WINDOW);
          }
          break;
        // Ends the chain by notifying the dismiss listener. No further message is posted.
        case RequestPermissionGroupType.TYPE_PERMISSION_GROUP_FINISHED:
          goNext();
          break;
      }
    }
  }
}
