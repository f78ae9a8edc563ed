/*
 * Lists the files under a set of folders for one category (image, video, file or emoji), grouped
 * by age, and lets the user select and delete them. Every input arrives as an Intent extra written
 * by start. onCreate reads the extras, builds the list, then creates CleanDetailsPresenter and
 * asks it to scan. The presenter calls back through the contract methods to fill the adapter,
 * drive paging and update the delete button, and a tap on that button passes the adapter's
 * selection to startClean.
 */
package com.pririvo.mvp.ui.deepclean.details;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renrafen.lib.tools.ToolUtils;
import com.pririvo.R;
import com.pririvo.mvp.ui.activity.BaseActivity;
import com.pririvo.mvp.ui.deepclean.details.adapter.CleanDetailsAdapter;
import com.pririvo.mvp.ui.deepclean.details.adapter.GridSpaceDecoration;
import com.pririvo.mvp.ui.deepclean.details.bean.CleanFileResult;
import com.pririvo.mvp.ui.hiboard.cleaner.SizeFormatter;
import com.pririvo.statistical.CleanStatistical;

import java.util.List;

public class CleanDetailsActivity extends BaseActivity implements View.OnClickListener
        , CleanDetailsContract.View {

    /**
     * Category codes read from the type extra; TYPE_FILE gets a one-column list and every other
     * value a four-column grid.
     */
    public static final int TYPE_IMAGE = 1001;
    public static final int TYPE_VIDEO = 1002;
    public static final int TYPE_FILE = 1003;
    public static final int TYPE_WX_EMOJI = 1004;

    /**
     * Extra keys shared by start, which writes them, and initIntentValue, which reads them.
     */
    public static final String KEY_TYPE = "key_type";
    public static final String KEY_PATHS = "key_paths";

    public static final String KEY_TITLE_TEXT = "title_text";
    public static final String KEY_ACTION_TEXT = "action_text";
    public static final String KEY_APP_TYPE = "app_type";
    public static final String KEY_ACTION_TYPE = "action_type";


    public int type;
    public String[] paths;
    public String title;
    public String actionText;
    public String appType;
    public String actionType;

    public CleanDetailsAdapter adapter;
    public CleanDetailsContract.Presenter presenter;
    public TextView deleteButton;
    public View loadingProgress;

    /**
     * With no Intent every field keeps its default: type 0 and null strings and paths.
     */
    private void initIntentValue() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // A missing type extra falls back to TYPE_IMAGE; missing string extras come back null.
        type = intent.getIntExtra(KEY_TYPE, TYPE_IMAGE);
        paths = intent.getStringArrayExtra(KEY_PATHS);
        title = intent.getStringExtra(KEY_TITLE_TEXT);
        actionText = intent.getStringExtra(KEY_ACTION_TEXT);
        appType = intent.getStringExtra(KEY_APP_TYPE);
        actionType = intent.getStringExtra(KEY_ACTION_TYPE);
    }

    private void initView() {
        TextView headerText = findViewById(R.id.toolbar_title);
        // The title and action text fill the header format string, and the action text also fills
        // the delete tip.
        headerText.setText(getString(R.string.deep_clean_qq_info_title, title, actionText));

        TextView deleteTip = findViewById(R.id.tv_delete_tip);
        deleteTip.setText(getString(R.string.deep_clean_qq_delete_tip, actionText));

        RecyclerView recyclerView = findViewById(R.id.scan_result_recycler);
        if (type == TYPE_FILE) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(manager);
        } else {
            // Spacing values are given in dp and converted to pixels for the device density.
            GridLayoutManager manager = new GridLayoutManager(this, 4);
            GridSpaceDecoration decoration = new GridSpaceDecoration(
                    ToolUtils.dpToPx(this, 9.0F),
                    ToolUtils.dpToPx(this, 9.0F),
                    ToolUtils.dpToPx(this, 20.0F),
                    ToolUtils.dpToPx(this, 20.0F),
                    ToolUtils.dpToPx(this, 20.0F),
                    ToolUtils.dpToPx(this, 20.0F));
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(decoration);
        }

        // The adapter receives the type so it can render rows for that category.
        adapter = new CleanDetailsAdapter(CleanDetailsActivity.this, type);
        recyclerView.setAdapter(adapter);

        deleteButton = findViewById(R.id.delete_button);
        deleteButton.setOnClickListener(this);

        // Shown while the first scan runs; scanDirectoryFilesDone hides it.
        loadingProgress = findViewById(R.id.loading_progress);
    }

    public static void start(Context context, int type, String[] paths, String title, String actionText,
                             String appType, String actionType) {
        Intent intent = new Intent(context, CleanDetailsActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_PATHS, paths);
        intent.putExtra(KEY_ACTION_TEXT, actionText);
        intent.putExtra(KEY_TITLE_TEXT, title);
        intent.putExtra(KEY_APP_TYPE, appType);
        intent.putExtra(KEY_ACTION_TYPE, actionType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deep_clean_details);
        initIntentValue();
        initView();

        // Created after initIntentValue because the presenter needs appType, and the scan needs
        // paths and type from the extras.
        presenter = new CleanDetailsPresenter(this, appType);
        presenter.scanDirectoryFiles(paths, type);
    }

    @Override
    public void scanDirectoryFilesDone(List<CleanFileResult> fileResults) {
        // The whole list is replaced, as in both load-more callbacks, because the presenter sends
        // every group each time.
        adapter.setList(fileResults);
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void loadMoreComplete(List<CleanFileResult> fileResults) {
        adapter.setList(fileResults);
        // Tells the adapter's load-more module that more pages may follow; loadMoreEnd below tells
        // it that none do.
        adapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void loadMoreEnd(List<CleanFileResult> fileResults) {
        adapter.setList(fileResults);
        adapter.getLoadMoreModule().loadMoreEnd();
    }

    @Override
    public void changeDeleteButtonStatus(boolean isEnable) {
        deleteButton.setEnabled(isEnable);
    }

    @Override
    public void updateDeleteButtonSize(long size) {
        // A size of 0 shows the plain label; otherwise the formatted number and unit are joined
        // with no space.
        if (size == 0) {
            deleteButton.setText(R.string.delete);
        } else {
            SizeFormatter.UnitSize unitSize = SizeFormatter.formatInt(size);
            deleteButton.setText(getString(R.string.delete_size, unitSize.size + unitSize.unit));
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_button) {
            CleanStatistical.NewHomeEvent.deepCleanCleaningClick(appType, actionType);
            // Sends the selected paths and their total size, both taken from the adapter.
            presenter.startClean(adapter.getSelectFiles(), adapter.getSelectFileSize());
        }
    }
}
