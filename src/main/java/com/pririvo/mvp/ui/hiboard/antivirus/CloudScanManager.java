/*
 * Wraps a cloud scan client built for the CHN region with fixed connection and socket timeouts,
 * and gates scans on the result of its asynchronous init. Until the init callback fires,
 * quick-scan requests wait as runnables in mPreparedRunnables and are replayed once stateCode is
 * set. After that they run directly or report the stored error. Folder scans walk a directory tree
 * on a new thread, collecting .apk paths into apkList and posting each find to the main thread,
 * then pass the list to the client. cancelScan drops queued requests and either stops the walk
 * through cancelScanApk or cancels the client's scan.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lorlebex.sdk.cloudscan.CloudScanClient;
import com.lorlebex.sdk.cloudscan.CloudScanListener;
import com.lorlebex.sdk.cloudscan.InitListener;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.Region;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudScanManager {

	/**
	 * Result codes: NO_ERROR is what stateCode becomes after a successful init, and
	 * errorCodeToString maps 0 to 8 to these names.
	 */
	public static final int NO_ERROR = 200;
	public static final int UNKNOWN_ERROR = 0;
	public static final int HOST_NOT_DEFINED = 1;
	public static final int INVALID_INPUT = 2;
	public static final int SERVER_NOT_AVAILABLE = 3;
	public static final int JSON_EXCEPTION = 4;
	public static final int IO_EXCEPTION = 5;
	public static final int NO_NETWORK = 6;
	public static final int SOCKET_TIMEOUT_EXCEPTION = 7;
	public static final int INVALID_KEY = 8;

	public static final int CONNECTION_TIMEOUT = 7000;
	public static final int SOCKET_TIMEOUT = 10000;

	public CloudScanClient cloudScanClient;
	public Context mContext;
	public static CloudScanManager mInstance;
	public List<String> apkList;
	public boolean cancelScanApk;

	public int stateCode = UNKNOWN_ERROR; // 0 unknown, 200 passed, other fail
	public Handler uiHandler = new Handler(Looper.getMainLooper());

	/**
	 * Init starts right away, and mHasInitCompleted is false until a callback runs, so any quick
	 * scan requested earlier is queued.
	 */
	public CloudScanManager(Context context) {
		this.mContext = context;
		cloudScanClient = new CloudScanClient.Builder(context).setRegion(Region.CHN)
				.setConnectionTimeout(CONNECTION_TIMEOUT).setSocketTimeout(SOCKET_TIMEOUT).build();
		mHasInitCompleted = false;
		this.initCloudScan(new InitListener() {
			// The failing code is stored before completion is flagged, so replayed requests see
			// the final state and take the error branch of startQuickScan instead of queuing
			// again.
			@Override public void onError(int responseCode) {
				stateCode = responseCode;
				mHasInitCompleted = true;
				// The lock keeps requests from being added or cancelled during the replay. Each
				// replayed startQuickScan sees mHasInitCompleted true and runs directly, because
				// re-adding to the list being iterated would throw
				// ConcurrentModificationException.
				synchronized (mPreparedRunnables) {
					for (Runnable runnable : mPreparedRunnables) {
						runnable.run();
					}
					mPreparedRunnables.clear();
				}
			}

			@Override public void onSuccess() {
				stateCode = NO_ERROR;
				mHasInitCompleted = true;
				synchronized (mPreparedRunnables) {
					for (Runnable runnable : mPreparedRunnables) {
						runnable.run();
					}
					mPreparedRunnables.clear();
				}
			}
		});
	}

	/**
	 * Lazy singleton with double-checked creation. The first caller's Context is kept for the
	 * instance's lifetime, and later contexts are ignored.
	 */
	public static CloudScanManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (CloudScanManager.class) {
				if (mInstance == null) {
					mInstance = new CloudScanManager(context);
				}
			}
		}
		return mInstance;
	}

	private void initCloudScan(final InitListener initListener) {
		cloudScanClient.init(initListener);
	}

	/**
	 * Depth-first recursive walk. cancelScanApk is checked at every file, so cancelScan stops it
	 * at the next entry. Directories whose listFiles returns null are skipped, and only names
	 * ending in ".apk" (case-sensitive) are collected. Progress is posted to the main thread
	 * because the walk runs on a background thread.
	 */
	private void searchApkFile(File file, List<String> list,
			ScanFloderListener scanFloderListener) {
		if (cancelScanApk) {
			return;
		}
		if (file == null) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files == null) {
				return;
			}
			for (File f : files) {
				searchApkFile(f, list, scanFloderListener);
			}
		} else {
			if (file.getName().endsWith(".apk")) {
				list.add(file.getPath());
				uiHandler.post(new Runnable() {
					@Override
					public void run() {
						scanFloderListener.onScanProgress(file);
					}
				});
			}
		}
	}


	public int getStateCode() {
		return stateCode;
	}


	/**
	 * Quick-scan requests made before init finishes; every access synchronizes on the list itself.
	 */
	public final List<Runnable> mPreparedRunnables = new ArrayList<>();
	public boolean mHasInitCompleted;

	public void register() {
	}

	public void unregister() {
	}

	public void cancelPreparedRunnables(){
		synchronized (mPreparedRunnables) {
			mPreparedRunnables.clear();
		}
	}


	public boolean mAppReceiverTag = false;

	/**
	 * Acts only on the REAL_TIME_SCAN action when the AppId extra equals this app's package,
	 * building a message from the result's package, score and virus name. Any exception is
	 * swallowed.
	 */
	public BroadcastReceiver realTimeScanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String pkgName = context.getPackageName();
				String message = null;

				final String appID = intent.getStringExtra("AppId");

				if ("com.lorlebex.cloudscan.REAL_TIME_SCAN".equals(intent.getAction())) {
					if (pkgName.equals(appID)) {
						// Get app info instance from the intent.
						AppInfo mAppInfo = (AppInfo) intent.getSerializableExtra("RealScanResult");

						if (appID != null) {
							message = mAppInfo.getPackageName() + " score is: " + mAppInfo.getScore() + " virus family name: " +
									mAppInfo.getVirusName();
						}
					}
				}
			} catch (Exception e) {
			}
		}
	};


	/**
	 * Before init the request is queued and re-enters here on replay. After a successful init it
	 * delegates to the client. After a failed init with, for example, code 6 the listener gets
	 * onScanError(6).
	 */
	public void startQuickScan(final CloudScanListener cloudScanListener) {

		if (mHasInitCompleted) {
			if (stateCode == NO_ERROR) {
				cloudScanClient.startQuickScan(cloudScanListener);
			} else {
				cloudScanListener.onScanError(stateCode);
			}
		} else {
			// Deferred until the SDK init callback runs
			synchronized (mPreparedRunnables) {
				mPreparedRunnables.add(new Runnable() {
					@Override
					public void run() {
						startQuickScan(cloudScanListener);
					}
				});
			}
		}
	}


	public void startSDCardScan(final CloudScanListener cloudScanListener, final ScanFloderListener scanFloderListener) {
		File sdcardFolder = Environment.getExternalStorageDirectory();
		startFolderScan(sdcardFolder, cloudScanListener, scanFloderListener);
	}

	public void startFolderScan(final File folder, final CloudScanListener cloudScanListener, final ScanFloderListener scanFloderListener) {
		// Only stateCode is checked. Before init finishes it is still UNKNOWN_ERROR, so the
		// listener gets onScanError(0) rather than being queued.
		if (stateCode == NO_ERROR) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A non-null apkList marks a walk in progress, so a second request returns
					// without calling its listener.
					if (apkList != null) {
						return;
					}
					apkList = new ArrayList<>();
					cancelScanApk = false;
					cloudScanListener.onScanStarted();
					searchApkFile(folder, apkList, scanFloderListener);
					// If cancelled during the walk, the cloud scan is skipped. apkList is reset
					// either way so the next scan can start.
					if (!cancelScanApk) {
						cloudScanClient.startFolderScan(apkList, cloudScanListener);
					}
					apkList = null;
				}
			}).start();
		} else {
			cloudScanListener.onScanError(stateCode);
		}
	}


	public void cancelScan() {
		// A quick scan still waiting for init is dropped. A folder walk in progress (apkList set)
		// is stopped; otherwise the cloud scan is.
		cancelPreparedRunnables();
		if (apkList != null) {
			cancelScanApk = true;
		} else {
			cloudScanClient.cancelScan();
		}
	}

	/**
	 * Any code outside 0 to 8, including NO_ERROR (200), yields "INVALID_CODE".
	 */
	public static String errorCodeToString(int code) {
		String str;
		switch (code) {
			case 0:
				str = "UNKNOWN_ERROR";
				break;
			case 1:
				str = "HOST_NOT_DEFINED";
				break;
			case 2:
				str = "INVALID_INPUT";
				break;
			case 3:
				str = "SERVER_NOT_AVAILABLE";
				break;
			case 4:
				str = "JSON_EXCEPTION";
				break;
			case 5:
				str = "IO_EXCEPTION";
				break;
			case 6:
				str = "NO_NETWORK";
				break;
			case 7:
				str = "SOCKET_TIMEOUT_EXCEPTION";
				break;
			case 8:
				str = "INVALID_KEY";
				break;
			default:
				str = "INVALID_CODE";
				break;
		}
		return str;
	}

	public CloudScanClient getCloudScanClient() {
		return cloudScanClient;
	}

	/**
	 * Called on the main thread once for each .apk file found during a folder walk.
	 */
	interface ScanFloderListener {
		public void onScanProgress(File file);
	}
}
