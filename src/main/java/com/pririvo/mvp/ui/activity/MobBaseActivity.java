package com.pririvo.mvp.ui.activity;

/**
 * Base of the pages that pop up from the background over other apps (reminders, the charging
 * improver, the uninstall prompt, the float ball's menu).
 */
public class MobBaseActivity extends BaseActivity {
}
