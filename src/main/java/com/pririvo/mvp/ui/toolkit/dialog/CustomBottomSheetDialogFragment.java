/*
 * Shows a bottom sheet with a list of selectable types, taken from a TypeBean list the caller
 * supplies along with a title and a listener before the sheet is shown. setupDialog inflates the
 * content, initView builds the list with SortAdapter, and the sheet's slide callback closes the
 * dialog once it is dragged fully away. Tapping an unselected entry marks it as the only selected
 * one in the shared list, reports its type and dismisses the sheet. onDestroy then reports the
 * dismissal, so on that path the listener receives onTypeChanged before onDismiss.
 */
package com.pririvo.mvp.ui.toolkit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pririvo.R;
import com.pririvo.mvp.ui.toolkit.bean.TypeBean;
import com.pririvo.mvp.ui.toolkit.bigfile.TypeItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public RecyclerView mRv;
    public TextView mTypeTv;
    public Context mContext;
    public OnDialogInfoListener mOnDialogInfoListener;
    public List<TypeBean> sortBeans;
    public String title;
    public SortAdapter sortAdapter;
    public int currentType;
    public int mPeekHeight, mMaxHeight;
    public BottomSheetBehavior mBehavior;
    public View mBottomSheet;

    /**
     * The context is captured here because initView uses it for the layout manager, decoration and
     * adapter, and attachment always happens before the dialog is set up.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    /**
     * Reads sortBeans and title when it runs, so setData and setTitle must be called before the
     * sheet is shown for them to take effect.
     */
    private void initView(View contentView) {
        mRv = contentView.findViewById(R.id.rv_big_file_select_type);
        mTypeTv = contentView.findViewById(R.id.tv_select_type);
        if (!TextUtils.isEmpty(title)) {
            mTypeTv.setText(title);
        }
        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        mRv.addItemDecoration(new TypeItemDecoration(mContext));
        sortAdapter = new SortAdapter(mContext, sortBeans);
        sortAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A null list or a position past its end is ignored, and the sheet stays open.
                if (sortBeans != null) {
                    if (position < sortBeans.size()) {
                        TypeBean typeBean = sortBeans.get(position);
                        // Tapping the entry that is already selected neither notifies the listener
                        // nor closes the sheet.
                        if (typeBean.isSelected()) {
                            return;
                        } else {
                            typeBean.setSelected(true);
                            // Clears every other selected entry, so afterwards the tapped entry is
                            // the only selected one. Example: with [A selected, B, C], tapping
                            // index 2 sets C and clears A. The listener then gets C's type.
                            for (int i = 0; i < sortBeans.size(); i++) {
                                if (i != position && sortBeans.get(i).isSelected()) {
                                    sortBeans.get(i).setSelected(false);
                                }
                            }
                            if (mOnDialogInfoListener != null) {
                                mOnDialogInfoListener.onTypeChanged(typeBean.getType());
                            }
                            dismiss();
                        }
                    }
                }
            }
        });
        mRv.setAdapter(sortAdapter);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, so that the theme
        // applies to it.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.SelectBottomSheetDialogTheme);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mOnDialogInfoListener != null) {
            mOnDialogInfoListener.onDismiss();
        }
    }

    private void initData() {
    }


    /**
     * The content is placed in the dialog first, and only then is the Material bottom sheet
     * container looked up, so that its behavior can be attached.
     */
    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        dialog.setCanceledOnTouchOutside(true);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_large_file_sort, null);
        initView(contentView);
        initData();
        dialog.setContentView(contentView);
        mBottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        mBehavior = BottomSheetBehavior.from(mBottomSheet);
        mBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                if (mBottomSheet == null) {
                    return;
                }
                // The int cast truncates, so only an offset of exactly -1.0 (fully hidden)
                // matches. For example, -0.99 becomes 0 and is ignored.
                if (-1 == (int) slideOffset) {
                    mBottomSheet.setVisibility(View.GONE);
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Only back_layout is handled, by closing the sheet; any other view id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The list is kept by reference, and the selection handler changes its selected flags in
     * place, so the caller sees the new selection in its own list.
     */
    public void setData(List<TypeBean> sortBeans) {
        this.sortBeans = sortBeans;
    }

    public void setOnDialogInfoListener(OnDialogInfoListener onDialogInfoListener) {
        this.mOnDialogInfoListener = onDialogInfoListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCurrentType(int currentType) {
        this.currentType = currentType;
    }

    public interface OnDialogInfoListener {

        void onTypeChanged(int type);

        void onDismiss();
    }

}
