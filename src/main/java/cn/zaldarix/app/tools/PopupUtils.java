/*
 * Shows a popup with three choices (two items and a cancel button) over the whole window and
 * passes the chosen one to an OnItemClickListener. The popup and its click handlers are built
 * once, on the first showPopupWindow call, and later calls show the same window again. cancelShow
 * closes it. Each button first dismisses the popup and then calls the listener method that belongs
 * to that button.
 */
package cn.zaldarix.app.tools;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;

public class PopupUtils {

    private PopupWindow popupWindow;
    private BaseActivity activity;
    /**
     * Read at click time, so a listener set after the popup is built still receives clicks; when
     * it is null, a click only dismisses the popup.
     */
    private OnItemClickListener listener;
    private String item1Name;
    private String item2Name;

    public PopupUtils(BaseActivity activity) {
        this.activity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showPopupWindow(View current) {
        // Built lazily: the views and listeners are set up only on the first call, and every later
        // call just shows the existing window again.
        if (popupWindow == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.activity_guidestrategy_new_2_pop, null);
            RelativeLayout editor = view.findViewById(R.id.new_03_pop_editor);
            RelativeLayout other = view.findViewById(R.id.new_03_pop_other);
            Button cancel = view.findViewById(R.id.new_03_pop_cancel);
            editor.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (listener != null) {
                        // The editor row reports as item one, the other row as item two, and the
                        // cancel button through onCancelListener.
                        listener.onItemOneClickListener(v);
                    }
                }
            });
            other.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (listener != null) {
                        listener.onItemTwoClickListener(v);
                    }
                }
            });
            cancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (listener != null) {
                        listener.onCancelListener();
                    }
                }
            });
            popupWindow = new PopupWindow(activity);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setContentView(view);
            // Width and height both match the parent, so the popup fills the window it is shown
            // in.
            popupWindow.setWidth(LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(LayoutParams.MATCH_PARENT);
            //解决底部输入框被弹出的软键盘覆盖
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // Shown at the end edge of the window that holds current, with no offset; update then
        // applies the window's current settings to the popup on screen.
        popupWindow.showAtLocation(current, Gravity.END, 0, 0);
        popupWindow.update();
    }

    /**
     * 自定义接口，pop按钮点击事件
     */
    public interface OnItemClickListener {
        void onItemOneClickListener(View v);

        void onItemTwoClickListener(View v);

        void onCancelListener();
    }

    /**
     * Dismisses only when the popup exists and is showing, so a call before the first show does
     * nothing.
     */
    public void cancelShow() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
    }
}
