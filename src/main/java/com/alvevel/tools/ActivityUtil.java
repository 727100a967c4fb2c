/*
 * Keeps a process-wide list of live activities so they can all be finished at once. BaseActivity
 * adds each screen when it is created and removes it when it is destroyed.
 */
package com.alvevel.tools;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，用于一次关闭全部界面
 */
public class ActivityUtil {
    private static ActivityUtil instance;
    private List<Activity> activities = new ArrayList<>();

    public static ActivityUtil getInstance() {
        if (instance == null) {
            synchronized (ActivityUtil.class) {
                if (instance == null) {
                    instance = new ActivityUtil();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有打开的界面
     */
    public void clearActivity() {
        // Iterates over a copy, so any removal from the list while screens are finishing cannot
        // disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared right away, because onDestroy, and with it removeActivity, runs only later for
        // each finished screen.
        activities.clear();
    }

    /**
     * 退出应用：关闭所有界面
     */
    public void exitSystem() {
        clearActivity();
    }
}
