/*
 * Base for popups anchored to the bottom of the screen. A subclass supplies a layout resource and
 * fills in its views through findAndSetView. The constructor then wraps the inflated view in a
 * focusable PopupWindow that is full width, as tall as its content, and uses the shared popup
 * animation. showPop places it at the bottom of the window that holds the given view, and
 * hiddenPop closes it again. The outside-touch flag decides whether a tap outside the popup closes
 * it.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.zaldarix.app.R;

public abstract class PopupSuperClass {
    private PopupWindow popupWindow;
    private Activity activity;
    private int resId;
    /**
     * Called from inside the constructors, before any subclass constructor body or field
     * initializer has run, so an implementation should work only on the passed view and not on
     * subclass state.
     */
    protected abstract void findAndSetView(View view);
    public PopupSuperClass(Activity activity, int resId){
    	// Defaults to letting a tap outside the popup close it.
    	this(activity,resId,true);
    }
    public PopupSuperClass(Activity activity, int resId, boolean canOutsideTouchCancel) {
        this.activity = activity;
        this.resId = resId;
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
        findAndSetView(view);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(canOutsideTouchCancel);
        // Sets an empty drawable as the background; the four-argument constructor does the same
        // setup but uses the caller's drawable here instead.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });
    }
    public PopupSuperClass(Activity activity, int resId, boolean canOutsideTouchCancel,Drawable background) {
        this.activity = activity;
        this.resId = resId;
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
        findAndSetView(view);
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(canOutsideTouchCancel);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void showPop(View view) {
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void hiddenPop() {
        // Skips the dismiss when the popup is already hidden, so repeated calls do nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
