/*
 * Keeps a single in-memory list of live BaseActivity instances in creation order. BaseActivity
 * adds itself in onCreate and removes itself in onDestroy. Callers can get the newest one, look
 * one up by exact class, finish all of them, or finish only the screens of the ordering flow.
 */
package cn.zaldarix.app.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimeMapActivity2;
import cn.zaldarix.app.activity.divid.DividTimeRentalActivity2;
import cn.zaldarix.app.activity.divid.DividTimeSelectedActivity;
import cn.zaldarix.app.activity.divid.DivideCarDetailActivity2;
import cn.zaldarix.app.activity.reserve.ReserveCarDetailActivity;

/**
 * @desc activity栈管理：BaseActivity创建时入栈，销毁时出栈
 */
public class AppManager {
    /**
     * Created eagerly when the class loads; getAppManager always returns this one instance.
     */
    private static final AppManager instance = new AppManager();
    /**
     * 下单流程的界面：列表、地图、筛选、车辆详情、选网点
     */
    private static final Class<?>[] ORDER_ACTIVITIES = {DividTimeRentalActivity2.class, DividTimeMapActivity2.class,
            DividTimeSelectedActivity.class, DivideCarDetailActivity2.class, ReserveCarDetailActivity.class,
            CarOrStationLocActivity2.class};
    /**
     * Oldest first, so the last element is the most recently created activity still alive; the
     * list is not synchronised and is meant for the main thread.
     */
    private final List<BaseActivity> activityStack = new ArrayList<BaseActivity>();

    private AppManager() {
    }

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * Package-private; in this code only BaseActivity.onCreate and onDestroy call these two, which
     * keeps the list matched to activity lifetimes.
     */
    void addActivity(BaseActivity activity) {
        activityStack.add(activity);
    }

    void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 当前（最后入栈的）activity，没有时为null
     */
    public BaseActivity currentActivity() {
        // Empty list returns null, so callers must check before use.
        return activityStack.isEmpty() ? null : activityStack.get(activityStack.size() - 1);
    }

    /**
     * 结束当前activity
     */
    public void finishActivity() {
        BaseActivity activity = currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 栈中该类的activity，没有时为null
     */
    public Activity findActivity(Class<?> cls) {
        for (BaseActivity activity : activityStack) {
            // Compares exact classes, so a subclass of cls does not match, and the oldest matching
            // instance is returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivity() {
        // Loops over a copy so that removals made while activities finish cannot disturb the
        // iteration; the list is then cleared at once instead of waiting for each onDestroy.
        for (BaseActivity activity : new ArrayList<BaseActivity>(activityStack)) {
            activity.finish();
        }
        activityStack.clear();
    }

    /**
     * 下单完成去支付/预订成功前，结束下单流程的界面
     */
    public void finishOrderActivities() {
        // Unlike finishAllActivity, nothing is cleared here; entries leave the list when each
        // finished activity reaches onDestroy.
        for (BaseActivity activity : new ArrayList<BaseActivity>(activityStack)) {
            for (Class<?> cls : ORDER_ACTIVITIES) {
                if (activity.getClass().equals(cls)) {
                    activity.finish();
                }
            }
        }
    }
}
