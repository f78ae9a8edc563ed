package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

import android.view.View;

/**
 * A child row's checkbox changed; flatPosition is the row's adapter index.
 */
public interface OnChildCheckChangedListener {
    void onChildCheckChanged(View view, boolean isChecked, int flatPosition, int groupPosition, int position);
}
