/*
 * Callback for a check-state change of one child within a group, passed with its view.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.callbacks;

import android.view.View;

public interface MultiItemClickListener {

  void onCheckedChanged(View v, int groupId, int childId, int state);
}
