/*
 * Holds the settings of one clean run in a single process-wide instance and starts that run.
 * start() checks permissions, builds a step chain (permission dialog, accessibility, overlay, then
 * clean), and records task type, name, source and target apps. It then runs the head step, and
 * CleanUI reads these values back through the getters. exit() and stop() send action codes to the
 * accessibility service as start commands.
 */
package com.pririvo.cleaner;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.pririvo.R;
import com.pririvo.app.event.CleanInAppEvent;
import com.pririvo.cleaner.base.PermissionBaseActivity;
import com.pririvo.cleaner.steps.Step;
import com.pririvo.cleaner.utils.SystemUtils;
import com.pririvo.mvp.model.entity.TaskInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class CleanerManager {

    public static final String TAG = CleanerManager.class.getSimpleName();

    /**
     * Created eagerly and returned by getInstance. Each start() call overwrites its fields.
     */
    public static final CleanerManager sGlobalConfig = new CleanerManager();

    public Step sHead;
    public int taskType;
    public String comeFrom;
    public String taskName;
    public List<TaskInfo> mTargetTaskInfos;

    public static CleanerManager getInstance() {
        return sGlobalConfig;
    }


    /**
     * Types 4, 3 and 2 each map to a string resource. Any other type leaves the previous taskName
     * untouched.
     */
    private void setTaskName(Context context){
        if(taskType == 4){
            taskName = context.getString(R.string.hiboard_out_item_cpu);
        }else if(taskType == 3){
            taskName = context.getString(R.string.deep_boost);
        }else if(taskType == 2){
            taskName = context.getString(R.string.hiboard_out_item_battery);
        }
    }

    public String getTaskName(){
        return taskName;
    }

    public int getTaskType(){
        return taskType;
    }

    public String getComeFrom(){
        return comeFrom;
    }

    public List<TaskInfo> getTargetTaskInfos() {
        return mTargetTaskInfos;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setTargetTaskInfos(List<TaskInfo> targetTaskInfos) {
        this.mTargetTaskInfos = targetTaskInfos;
    }

    public void start(PermissionBaseActivity activity, @Nullable List<TaskInfo> taskInfos, int taskType, String comeFrom) {
        if (activity == null)
            return;
        // Drops listeners from an earlier run so old steps do not receive this activity's results.
        activity.removeResultListers();
        // When any permission is missing, no chain is built and a CleanInAppEvent(false) is posted
        // instead.
        if (!SystemUtils.isAllPermissionGranted(activity)) {
            EventBus.getDefault().post(new CleanInAppEvent(false));
        } else {
            // Chain order is dialog, accessibility, overlay, then StepClean. Each step hands
            // control on by calling doNext.
            sHead = new StepCheckPermissionDialog(activity, true)
                    .setNext(new StepCheckAccessPermission(activity)
                            .setNext(new StepCheckOverlayPermission(activity).setNext(new StepClean(activity))));
            // State is stored before doAction, so steps that read it, such as the dialog's event
            // name, see this run's values.
            setTaskType(taskType);
            setTaskName(activity);
            this.comeFrom = comeFrom;
            setTargetTaskInfos(taskInfos);
            sHead.doAction();
        }
    }

    /**
     * 退出后台任务
     */
    public static void exit(Context context){
        // Any failure to start the service is caught and printed, so callers never see an
        // exception.
        try {
            Intent intent = new Intent(context, CleanMasterAccessbilityService.class);
            intent.setAction("3");
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void stop(Context context){
        try {
            Intent intent = new Intent(context, CleanMasterAccessbilityService.class);
            intent.setAction("2");
            context.startService(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
