/*
 * Drives the big-file screen. start() checks the two storage permissions and, once they are held
 * or granted, calls run(), which obtains a JunkScanner asynchronously and starts a big-file scan.
 * Each emitted file becomes a BigFileModel in mBigFiles and is shown at once; when the scan
 * finishes, the list is sorted with comparator type 3 and copied into mTypeSelectedBigFileS. The
 * type-filter and sort dialogs rebuild or re-sort mTypeSelectedBigFileS from mBigFiles. The delete
 * dialog turns selected models into paths for the view, and stopScan() releases the scanner.
 */
package com.pririvo.mvp.ui.toolkit.bigfile;

import android.Manifest;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import arch.talent.permissions.core.PendingPermissionRequest;
import arch.talent.permissions.core.PermissionCallbackAdapter;
import arch.talent.permissions.core.PermissionManager;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.model.BigFileModel;
import com.pririvo.mvp.ui.toolkit.bean.TypeBean;
import com.pririvo.mvp.ui.toolkit.dialog.ConfimDialog;
import com.pririvo.mvp.ui.toolkit.dialog.CustomBottomSheetDialogFragment;

import app.cleaner.core.bigfile.BigFileInfo;
import scan.junk.BigFileScanListener;
import scan.junk.JunkScanner;
import scan.junk.ScanInitListener;
import scan.junk.ScanLauncher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Also a Runnable so it can pass itself to the permission builder as a fallback; run() is the
 * entry point that starts the scan.
 */
public class BigFilePresenter implements BigFileContract.Presenter, Runnable {

    public AppCompatActivity mContext;
    public BigFileContract.View mView;
    /**
     * Stays null until ScanLauncher reports success, and is set back to null by stopScan().
     */
    public JunkScanner mClean;
    /**
     * Sort code taken from the sort dialog; it is reused when the type filter changes, so the
     * filtered list keeps the chosen order.
     */
    public int currentSortType;
    /**
     * Starts empty so sort() builds the four entries lazily the first time it opens.
     */
    public List<TypeBean> sortBeans = new ArrayList<>();//全排序的类型
    /**
     * Built lazily by showFileType(); entries carry filter codes (10, 3, 1, 2, 9, 0), not raw file
     * type codes.
     */
    public List<TypeBean> mTypeBeans = new ArrayList<>();//所有的文件类型
    public String currentTypeText;//界面显示的文本，包括"所有类型"、"文档"等
    /**
     * Every filter or sort change works on this list, and it is the list handed to the view, so
     * the view sees the same instance in place.
     */
    public List<BigFileModel> mTypeSelectedBigFileS = new ArrayList<>();//按照所选文件类型筛选后的BigFileModel的列表数据
    /**
     * Filled only by onBigFileEmitOne; filtering reads from it and never removes from it.
     */
    public List<BigFileModel> mBigFiles = new ArrayList<>();//原始数据列表，即未经任何筛选的扫描结果
    public String from;
    // Initialize the Presenter
    public BigFilePresenter(AppCompatActivity context, BigFileContract.View view, String from) {
        mContext = context;
        mView = view;
        currentTypeText = context.getString(R.string.big_file_type_all);
        this.from = from;
    }

    /**
     * 初始化排序类型
     */
    private void initSortBeans() {
        // Entry 3 starts selected because the first result list is sorted with
        // BigFileComparator(3) when the scan finishes.
        TypeBean typeBean1 = new TypeBean();//a - z
        typeBean1.setName(mContext.getString(R.string.big_file_sort_A_to_Z));
        typeBean1.setSelected(false);
        typeBean1.setType(1);
        TypeBean typeBean2 = new TypeBean();//z - a
        typeBean2.setSelected(false);
        typeBean2.setName(mContext.getString(R.string.big_file_sort_Z_to_A));
        typeBean2.setType(2);
        TypeBean typeBean3 = new TypeBean();//按照文件大小，大的在前
        typeBean3.setSelected(true);
        typeBean3.setName(mContext.getString(R.string.big_file_sort_size_large_first));
        typeBean3.setType(3);
        TypeBean typeBean4 = new TypeBean();//按照文件大小，小的在前
        typeBean4.setSelected(false);
        typeBean4.setName(mContext.getString(R.string.big_file_sort_size_small_first));
        typeBean4.setType(4);

        sortBeans.add(typeBean1);
        sortBeans.add(typeBean2);
        sortBeans.add(typeBean3);
        sortBeans.add(typeBean4);
    }

    /**
     * 初始化类型
     */
    private void initTypeBeans() {
        // Filter codes here map to groups of raw file types in showFileType(): 9 covers types 4, 5
        // and 6, and 0 covers types 0, 7 and 8.
        TypeBean typeBean0 = new TypeBean();//所有类型
        typeBean0.setName(mContext.getString(R.string.big_file_type_all));
        typeBean0.setSelected(true);
        typeBean0.setType(10);

        TypeBean typeBean1 = new TypeBean();//音频
        typeBean1.setSelected(false);
        typeBean1.setName(mContext.getString(R.string.big_file_type_audio));
        typeBean1.setType(2);

        TypeBean typeBean2 = new TypeBean();//图片
        typeBean2.setSelected(false);
        typeBean2.setName(mContext.getString(R.string.big_file_type_image));
        typeBean2.setType(1);

        TypeBean typeBean3 = new TypeBean();//视频
        typeBean3.setSelected(false);
        typeBean3.setName(mContext.getString(R.string.big_file_type_video));
        typeBean3.setType(3);

        TypeBean typeBean4 = new TypeBean();//文档
        typeBean4.setSelected(false);
        typeBean4.setName(mContext.getString(R.string.big_file_type_document));
        typeBean4.setType(9);

        TypeBean typeBean5 = new TypeBean();//其他
        typeBean5.setSelected(false);
        typeBean5.setName(mContext.getString(R.string.big_file_type_other));
        typeBean5.setType(0);

        mTypeBeans.add(typeBean0);
        mTypeBeans.add(typeBean1);
        mTypeBeans.add(typeBean2);
        mTypeBeans.add(typeBean3);
        mTypeBeans.add(typeBean4);
        mTypeBeans.add(typeBean5);
    }

    /**
     * 根据所选的文件类型，设置当前文本描述
     *
     * @param currentType 当前所选文件类型
     */
    private void setTypeText(int currentType) {
        // Any code not listed falls back to the "all types" text, for example a code of 5 shows
        // the same label as 10.
        if (currentType == 10) {
            currentTypeText = mContext.getString(R.string.big_file_type_all);
        } else if (currentType == 3) {
            currentTypeText = mContext.getString(R.string.big_file_type_video);
        } else if (currentType == 1) {
            currentTypeText = mContext.getString(R.string.big_file_type_image);
        } else if (currentType == 2) {
            currentTypeText = mContext.getString(R.string.big_file_type_audio);
        } else if (currentType == 9) {
            currentTypeText = mContext.getString(R.string.big_file_type_document);
        } else if (currentType == 0) {
            currentTypeText = mContext.getString(R.string.big_file_type_other);
        } else {
            currentTypeText = mContext.getString(R.string.big_file_type_all);
        }
    }

    /**
     * 开启大文件扫描任务
     */
    private void startScanLargeFile() {
        // The listener must be set before startBigFileScan() so the first emitted file is not
        // missed; errors are ignored here.
        mClean.setBigFileListener(new BigFileScanListener() {
            @Override
            public void onBigFileError(int status) {
            }

            @Override
            public void onBigFileScanFinish() {
                // Skips the sort and the copy when the view is gone, so mTypeSelectedBigFileS then
                // stays empty.
                if (mView != null) {
                    //第一次加载默认是按照大小排序
                    Collections.sort(mBigFiles, new BigFileComparator(3));
                    mTypeSelectedBigFileS.addAll(mBigFiles);
                    mView.onBigFilesScanFinished(mTypeSelectedBigFileS);
                }
            }

            @Override
            public void onBigFileEmitOne(BigFileInfo info) {
                // Null results are dropped; each other result is stored and pushed to the view one
                // at a time, before any sorting.
                if (null != info) {
                    BigFileModel model = new BigFileModel();
                    model.setBigFile(info);
                    mBigFiles.add(model);
                    //一条一条的展示数据
                    if (null != mView) {
                        mView.onBigFileEmitOne(info);
                    }
                }
            }
        });
        mClean.startBigFileScan();
    }

    /**
     * 选中文件的路径集合
     *
     * @param bigFileModels
     */
    public Set<String> getSelectedPaths(List<BigFileModel> bigFileModels) {
        // Returns null for a null or empty list, but an empty set when items exist and none
        // qualify. Models with no file, models that are unselected, and files with an empty path
        // are skipped. Because the result is a set, two selected models with the same path give
        // one entry.
        if (bigFileModels == null || bigFileModels.size() <= 0) {
            return null;
        }
        Set<String> filePaths = new HashSet<>();
        BigFileInfo file;
        for (BigFileModel bigFileModel : bigFileModels) {
            file = bigFileModel.getBigFile();
            if (null != file) {
                if (!bigFileModel.isSelected()) {
                    continue;
                }
                if (!TextUtils.isEmpty(file.getPath())) {
                    filePaths.add(file.getPath());
                }
            }
        }
        return filePaths;
    }

    /**
     * 初始化扫描器并开始扫描
     */
    @Override
    public void run() {
        // Loads the scanner through ScanLauncher with the application context; the scan itself
        // starts only inside onSuccess.
        ScanLauncher.launch(CleanApplication.getContext(), new ScanInitListener() {
            @Override
            public void onSuccess(final JunkScanner scanner) {
                mClean = scanner;
                if (mClean == null) {
                    return;
                }
                // The timeout is set before the scan starts; 18 * 1000 gives 18000.
                mClean.setTimeout(18 * 1000);
                //大文件扫描
                startScanLargeFile();
            }

            @Override
            public void onError(String error) {
                if (mView != null) {
                    // On launcher failure the view is told, and no scan runs.
                    mView.initFailed();
                }
            }
        });
    }

    /**
     * 删除大文件的弹窗
     *
     * @param bigFileModels
     */
    @Override
    public void showConfimDialog(final List<BigFileModel> bigFileModels) {
        // The click event is sent even when the list turns out to be empty and no dialog appears.
        if (!TextUtils.isEmpty(from)) {
            //Send Events Within Deleting Page
            TrackEvent.sendEvent(mContext, "big_file_clean_click",
                    "from", from);
        }
        if (bigFileModels == null || bigFileModels.size() == 0) {
            return;
        }
        String unit;
        // The count is the size of the whole list passed in, not only the selected items: for 1
        // the title gets "1 " plus file_unit, and for 3 it gets "3 " plus files_unit.
        int clickTotal = bigFileModels.size();
        String files = bigFileModels.size() + " ";
        if (clickTotal <= 1) {
            unit = mContext.getString(R.string.file_unit);
        } else {
            unit = mContext.getString(R.string.files_unit);
        }
        files += unit;
        String actionText = mContext.getString(R.string.delete);
        String title = String.format(mContext.getString(R.string.photos_delete_confim_title), files);
        final ConfimDialog confimDialog = new ConfimDialog(mContext, title, actionText);
        confimDialog.setOnConfimCallBack(new ConfimDialog.OnConfimCallBack() {
            @Override
            public void onConfim() {
                // Paths are collected at confirm time, so selection changes made while the dialog
                // is open are included.
                Set<String> paths = getSelectedPaths(bigFileModels);
                mView.startClean(paths);
            }
        });
        confimDialog.show();
    }

    /**
     * 选择文件类型的弹窗，包括所有、音频、视频、图片、文档、其他
     */
    @Override
    public void showFileType() {
        // Only builds the type entries on first use, so the selected flags kept in mTypeBeans
        // carry over between openings.
        if (mTypeBeans == null || mTypeBeans.size() == 0) {
            initTypeBeans();
        }
        CustomBottomSheetDialogFragment typeBottomDialogFragment = new CustomBottomSheetDialogFragment();
        typeBottomDialogFragment.setOnDialogInfoListener(new CustomBottomSheetDialogFragment.OnDialogInfoListener() {
            @Override
            public void onDismiss() {
            }

            @Override
            public void onTypeChanged(int type) {
                //清空之前的数据，再重新添加
                mTypeSelectedBigFileS.clear();
                //设置当前显示的文件类型
                setTypeText(type);
                // Every model's selection is cleared, including ones filtered out, so no hidden
                // file can be deleted. Example: with type 9, a file of raw type 5 is kept and a
                // file of type 7 is dropped; with type 0 that type-7 file is kept.
                for (BigFileModel model : mBigFiles) {
                    model.setSelected(false);
                    boolean needAdd = false;
                    int t = model.getBigFile().getType();
                    if (type == 10) {
                        //所有文件类型，直接添加
                        needAdd = true;
                    } else if (type == 3) {
                        //如果选择的是视频类型，则所有视频的子项该类型都应该是3
                        if (t == 3) {
                            needAdd = true;
                        }
                    } else if (type == 1) {
                        //图片
                        if (t == 1) {
                            needAdd = true;
                        }
                    } else if (type == 2) {
                        //音频
                        if (t == 2) {
                            needAdd = true;
                        }
                    } else if (type == 9) {
                        //文档包含三种文件类型
                        if (t == 6 || t == 5 || t == 4) {
                            needAdd = true;
                        }
                    } else if (type == 0) {
                        //其他类型包含三种文件类型
                        if (t == 0 || t == 7 || t == 8) {
                            needAdd = true;
                        }
                    }
                    if (needAdd) {
                        mTypeSelectedBigFileS.add(model);
                    }
                }
                //按照当前排序规则，排列mTypeSelectedBigFileS
                Collections.sort(mTypeSelectedBigFileS, new BigFileComparator(currentSortType));
                // The filter path passes true to the view, while the sort dialog passes false for
                // the same callback.
                mView.onBigFileDataChanged(true, currentTypeText, mTypeSelectedBigFileS);
            }
        });
        typeBottomDialogFragment.setData(mTypeBeans);
        typeBottomDialogFragment.setTitle(mContext.getString(R.string.big_file_select_types));
        typeBottomDialogFragment.show(mContext.getSupportFragmentManager(), "");
    }

    @Override
    public void sort() {
        // The sort entries are built once and reused, as with the type entries.
        if (sortBeans == null || sortBeans.size() == 0) {
            initSortBeans();
        }
        CustomBottomSheetDialogFragment typeBottomDialogFragment = new CustomBottomSheetDialogFragment();
        typeBottomDialogFragment.setOnDialogInfoListener(new CustomBottomSheetDialogFragment.OnDialogInfoListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onTypeChanged(int type) {
                // Only the current filtered list is re-sorted; mBigFiles keeps scan order until
                // the next filter change copies from it.
                currentSortType = type;
                Collections.sort(mTypeSelectedBigFileS, new BigFileComparator(currentSortType));
                mView.onBigFileDataChanged(false, currentTypeText, mTypeSelectedBigFileS);
            }
        });
        typeBottomDialogFragment.setData(sortBeans);
        typeBottomDialogFragment.setTitle(mContext.getString(R.string.big_file_sort_by));
        typeBottomDialogFragment.show(mContext.getSupportFragmentManager(), "");
    }

    /**
     * 开始各种检查
     */
    @Override
    public void start() {
        // The scan starts directly only when neither storage permission is missing; otherwise it
        // starts from the grant callback.
        if (!PermissionManager.getInstance().isAnyPermissionMissing(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            //如果有权限就开始运行去获取扫描
            run();
        } else {
            // The request asks for both permissions again, even if one is already held.
            PendingPermissionRequest.Builder builder = PermissionManager.getInstance().newBuilder(mContext);
            builder.setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // onFinishPermissionRequest closes the activity unless all were granted (status 1).
            builder.setRequestCode(1);

            // Together with the rationale and settings dialogs below, this limits how many times
            // the user is asked again after a denial.
            builder.setMaxRetries(1);

            builder.setRationaleDialog(
                    mContext.getString(R.string.permission_requested),
                    mContext.getString(R.string.permission_float_btn),
                    mContext.getString(android.R.string.cancel),
                    mContext.getString(R.string.clean_permission_description),
                    R.style.BDAlertDialog);

            builder.setSettingsDialog(
                    mContext.getString(R.string.permission_requested),
                    mContext.getString(R.string.permission_float_btn),
                    mContext.getString(android.R.string.cancel),
                    mContext.getString(R.string.clean_permission_disable_description),
                    R.style.BDAlertDialog);
            builder.withFlags(8);
            builder.withFlags(16);
            // The presenter itself is handed over as the fallback Runnable, so the fallback path
            // calls run().
            builder.setFallback(this);
            // run() is called from onPermissionGranted with no check of the all flag, while
            // onFinishPermissionRequest may still close the activity when the status is not 1.
            builder.setCallback(new PermissionCallbackAdapter() {

                @Override
                public void onPermissionGranted(int code, @NonNull List<String> granted, boolean all) {
                    //运行大文件扫描代码！！！
                    run();
                    // Three tracking events are sent after run() so that the scan launch is not
                    // delayed by them.
                    TrackEvent.sendEvent(mContext, "permission_fileaccess_successed");
                    TrackEvent.sendEvent(mContext, "permission_fileaccess",
                            "access", String.valueOf(true));

                    TrackEvent.sendEvent(mContext, "permission_storage_get");
                }

                @Override
                public void onPermissionDenied(int code, @NonNull List<String> denied, @NonNull List<String> granted) {
                    // A denial is only tracked here; closing the screen is left to
                    // onFinishPermissionRequest.
                    TrackEvent.sendEvent(mContext, "permission_fileaccess_failed");
                    TrackEvent.sendEvent(mContext, "permission_fileaccess",
                            "access", String.valueOf(false));
                }

                // This runs after the grant or deny callback for the same request.
                @Override
                public void onFinishPermissionRequest(int code) {
                    //检测权限是否通过
                    if (code != 1) {
                        // Closes the screen unless all were granted (status 1).
                        mContext.finish();
                    }
                }
            });
            builder.build()
                    .execute();
        }
    }

    /**
     * 取消扫描大文件等操作
     */
    @Override
    public void stopScan() {
        // Scanner calls are made only when one was obtained; a second call after mClean is cleared
        // does nothing.
        if (mClean != null) {
            if (mClean != null) {
                mClean.cancel();
                mClean.stopSimilarScan();
                mClean.stopBigFileScan();
                mClean.stopDbScan();
                // Clearing the reference makes later stopScan() calls no-ops, and a later run()
                // gets a new scanner.
                mClean = null;
            }
        }
    }
}
