/*
 * Home screen that hosts three pages in a ViewPager (home, tools and mine) under a bottom bar
 * whose tabs switch pages and whose icons follow the selected page. It also serves as the cleaning
 * contract's UI, but of those callbacks only scan completion does work: it passes the junk total
 * to the home fragment and keeps it in totalScanJunk until a clean page finishes. An EventBus
 * subscription, registered in onCreate and removed in onDestroy, turns finished feature pages into
 * duration events. A back press may open an exit dialog, and the exit count can trigger a one-time
 * security dialog.
 */
package com.pririvo.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.app.event.ProcessFinishEvent;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.CleanToolUtils;
import com.pririvo.app.utils.ExitUtils;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.constant.TrackEvent;
import com.pririvo.mvp.ui.boostball.service.FloatingBallService;
import com.pririvo.mvp.ui.dialog.NewExitDialog;
import com.pririvo.mvp.ui.dialog.SecurityDialog;
import com.pririvo.mvp.ui.fragment.HiboardNewFragment;
import com.pririvo.mvp.ui.fragment.MineFragment;
import com.pririvo.mvp.ui.fragment.ToolFragment;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanContract;
import com.pririvo.mvp.ui.hiboard.utils.StorageQueryUtil;

import app.lock.core.AppLockPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends PermissionBaseActivity implements View.OnClickListener, CleanContract.UI {

    public Context mContext;
    public ViewPager viewpager;
    /**
     * Boolean extra read in onCreate and reported as "first" in the main_pv event; it is false
     * when absent.
     */
    public static final String IS_FIRST_START_FORM = "is_first_start_form";

    /**
     * Each tab has a tab view and an icon whose selected states are always switched together.
     */
    public View  homeIconView ,mineIconView,toolIconView;
    //下方底部的icon,文字
    public View  homeIcon, mineIcon, toolIcon;
    /**
     * Page order is fixed as 0 home, 1 tools, 2 mine; onClick, onPageSelected and instantiateItem
     * all index by these positions.
     */
    public List<Fragment> list;

    public HiboardNewFragment hiboardFragment ;
    /**
     * Junk size from the last completed scan; set back to 0 when a clean page reports that it
     * finished.
     */
    public long totalScanJunk;
    public static void start(Context context){
        Intent intent=new Intent(context,MainActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The exit is recorded before any decision, so the count sent in app_exit, and later
        // checked by the security-dialog rule in onCreate, includes this press.
        Preferences.setExitCounts(this);
        // A dialog type of -1 means a plain back. Otherwise the exit dialog is shown, unless the
        // app lock is both set up and enabled, in which case back proceeds normally.
        if(ExitUtils.getExitDialogType(this) != -1){
            if(AppLockPreferences.isGuidePasswordCompleted(MainActivity.this)
                    && AppLockPreferences.isAppLockEnabled(MainActivity.this)){
                super.onBackPressed();
            }else {
                TrackEvent.sendEvent(this,"app_exit","times",String.valueOf(Preferences.getExitCounts(this)));
                new NewExitDialog(this).show();
            }
        }else {
            super.onBackPressed();
        }

    }

    @Override
    public void onClick(View v) {
        // Tab layout ids and page numbers differ in order: the mine tab opens page 2 and the tool
        // tab opens page 1.
        switch (v.getId()) {
            case R.id.ll_home_layout:
                viewpager.setCurrentItem(0);
                break;
            case R.id.ll_mine_layout:
                viewpager.setCurrentItem(2);
                break;
            case R.id.ll_tool_layout:
                viewpager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    @Override
    public void onStartScan() {

    }

    @Override
    public void refreshDisplay(long jobName, boolean isPermissionGranted,
                               long size, String path) {
    }

    @Override
    public void setUpComponents(RecyclerView.Adapter cleanAdapterNew) {

    }

    @Override
    public void startClean(Set<String> mSelectedItems, long totalSizeSelected) {

    }

    @Override
    public void disableAnimation() {

    }

    @Override
    public void onCompletedScanJunk(long totalScanJunk) {
        // Relies on hiboardFragment being the attached instance, which instantiateItem keeps
        // current.
        hiboardFragment.endScan(totalScanJunk);
        this.totalScanJunk = totalScanJunk;
    }

    @Override
    public void onErrorHappenedWhenScan() {

    }

    @Override
    public void setSupportActionBar() {

    }

    @Override
    public void terminate() {

    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public void attachPresenter(CleanContract.Presenter presenter) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so the subscription lasts exactly as long as
        // this instance.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_main);
        FloatingBallService.showBall(this);
        mContext = this;
        TrackEvent.sendEvent(this,"home_pv");
        homeIconView = findViewById(R.id.homeview);
        mineIconView = findViewById(R.id.mineview);
        toolIconView = findViewById(R.id.toolview);
        homeIcon = findViewById(R.id.iv_home_icon);
        mineIcon = findViewById(R.id.iv_mine_icon);
        toolIcon = findViewById(R.id.iv_tool_icon);
        View clHomeLayout = findViewById(R.id.ll_home_layout);
        View llMineLayout = findViewById(R.id.ll_mine_layout);
        View llToolLayout = findViewById(R.id.ll_tool_layout);
        // Home starts selected to match page 0, because the page listener is attached later and is
        // not called for the initial page.
        homeIconView.setSelected(true);
        homeIcon.setSelected(true);
        toolIconView.setSelected(false);
        toolIcon.setSelected(false);
        mineIconView.setSelected(false);
        mineIcon.setSelected(false);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps every page instantiated, so switching tabs does not
        // destroy any fragment's view.
        viewpager.setOffscreenPageLimit(3);

        hiboardFragment = new HiboardNewFragment();
        ToolFragment toolFragment = new ToolFragment();
        MineFragment itemFragment = new MineFragment();

        list = new ArrayList<>();
        list.add(hiboardFragment);
        list.add(toolFragment);
        list.add(itemFragment);

        // getItem and getCount follow list directly. Instances restored by the fragment manager
        // replace the entries in list, so list always holds the attached fragments.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return list.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Fragment fragment = (Fragment) super.instantiateItem(container, position);
                list.set(position, fragment);
                if (position == 0) {
                    // Keeps the field pointing at the attached home fragment so that scan results
                    // reach the one on screen.
                    hiboardFragment = (HiboardNewFragment) fragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return list.size();
            }
        };
        viewpager.setAdapter(adapter);

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        homeIconView.setSelected(true);
                        homeIcon.setSelected(true);
                        toolIconView.setSelected(false);
                        toolIcon.setSelected(false);
                        mineIconView.setSelected(false);
                        mineIcon.setSelected(false);
                        break;
                    case 1:
                        ((ToolFragment) list.get(1)).checkStoragePermission();
                        homeIconView.setSelected(false);
                        homeIcon.setSelected(false);
                        toolIconView.setSelected(true);
                        toolIcon.setSelected(true);
                        mineIconView.setSelected(false);
                        mineIcon.setSelected(false);
                        break;
                    case 2:
                        TrackEvent.sendEvent(MainActivity.this,"me_click");
                        homeIconView.setSelected(false);
                        homeIcon.setSelected(false);
                        toolIconView.setSelected(false);
                        toolIcon.setSelected(false);
                        mineIconView.setSelected(true);
                        mineIcon.setSelected(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        clHomeLayout.setOnClickListener(this);
        llMineLayout.setOnClickListener(this);
        llToolLayout.setOnClickListener(this);
        // Fires only when the exit count is exactly 4. The flag is set before the dialog is shown,
        // so it appears at most once even if the count stays at 4.
        if(Preferences.getExitCounts(this) == 4
                && !Preferences.getSecurityGuideActive(this)){
            Preferences.setSecurityGuideActive(this);
            SecurityDialog securityDialog = new SecurityDialog(this,R.style.MyDialogStyle);
            securityDialog.show();
        }

        if(getIntent() != null){
            boolean isFirst = getIntent().getBooleanExtra(IS_FIRST_START_FORM,false);

            Map<String,String> param = new HashMap<>();
            param.put("first",String.valueOf(isFirst));
            TrackEvent.sendEvent(mContext,"main_pv",param);
        }
        StorageQueryUtil.queryWithStorageManager(this);
        // Static flag that is true while this activity exists and is cleared in onDestroy.
        CleanApplication.isMainActivitylive = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Preferences.updateRAMBoostCount(this);
        CleanToolUtils.updateMemoryCoefficient(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MainActivity", "onDestroy: ");
        EventBus.getDefault().unregister(this);
        CleanApplication.isMainActivitylive = false;
    }

    /**
     * Reports how long a feature page stayed open once it finishes.
     * @param event the finished page and its start time
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProcessFinishEvent event) {
        // Drops events with a negative type, no page name or a start time that isn't positive.
        if (event.processType < 0 || TextUtils.isEmpty(event.finishPage) || event.processStartTime <= 0) {
            return;
        }
        // Only types 0 to 4 map to an action; any other type leaves action null and nothing is
        // sent.
        String action = null;
        switch (event.processType) {
            case 0:
                totalScanJunk = 0;
                action = "clean_page_destroy";
                break;
            case 1:
                action = "boost_page_destroy";
                break;
            case 2:
                action = "saver_page_destroy";
                break;
            case 3:
                action = "security_page_destroy";
                break;
            case 4:
                action = "cooler_page_destroy";
                break;
        }
        if (!TextUtils.isEmpty(action)) {
            Map<String, String> params = new HashMap<>();
            params.put("page", event.finishPage);
            // Duration is in whole seconds and truncated: a page started 90,700 ms ago reports
            // "90".
            params.put("duration", String.valueOf((int) ((System.currentTimeMillis() - event.processStartTime) / 1000)));
            TrackEvent.sendEvent(MainActivity.this, action, params);
        }
    }
}
