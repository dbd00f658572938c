/*
 * Wraps a styled Dialog built from the library's loading layout, together with the frame animation
 * of its ImageView and a text line. startShowLoading and stopShowLoading start and stop the
 * animation along with showing and dismissing the dialog. Each of them does nothing when the
 * dialog is already in the wanted state.
 */
package feezu.wcz_lib.tools;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import feezu.wcz_lib.R;

/**
 * 加载中对话框：逐帧动画加一行提示文字
 */
public class LoadingUtil {

    private final Dialog dialog;
    private final TextView tv_loading;
    private final AnimationDrawable animation;

    public LoadingUtil(Context context) {
        this(context, null, true);
    }

    public LoadingUtil(Context context, String title) {
        this(context, title, true);
    }

    /**
     * @param title      提示文字，为 null 时显示默认的"加载中..."
     * @param cancelable 能否用返回键关闭
     */
    public LoadingUtil(Context context, String title, boolean cancelable) {
        dialog = new Dialog(context, R.style.loading_dialog);
        dialog.setContentView(R.layout.layout_loading);
        // Touching outside never closes the dialog; the back key closes it only when cancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(cancelable);
        tv_loading = dialog.findViewById(R.id.tv_loading);
        // The ImageView's drawable in layout_loading must be an AnimationDrawable, or this cast
        // fails during construction.
        animation = (AnimationDrawable) ((ImageView) dialog.findViewById(R.id.loading)).getDrawable();
        if (title != null) {
            tv_loading.setText(title);
        }
    }

    public void startShowLoading() {
        if (!dialog.isShowing()) {
            dialog.show();
            animation.start();
        }
    }

    public void stopShowLoading() {
        if (dialog.isShowing()) {
            animation.stop();
            dialog.dismiss();
        }
    }

    public boolean isShowLoading() {
        return dialog.isShowing();
    }

    public void setDialogTitle(String title) {
        tv_loading.setText(title);
    }

    public void setCanCancel(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }
}
