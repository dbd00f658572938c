/*
 * Builds and shows one of three custom dialogs from text and listeners stored on the instance. The
 * setDialog overloads and setButtonText only record values. A later showProcessDialog,
 * showDiscountDialog or showTipsDialog inflates a layout, hides empty parts and shows the result.
 * Only one dialog is tracked, in mDialog; each show call cancels the previous one first, and
 * closeProgressDilog dismisses it and forgets it. The first two dialogs report taps through
 * DialogClickListener, while the tips dialog uses CommonDialogClickListenter and
 * CommonDialogRightClickListenter, which setEventListener can build from a DialogClickListener.
 */
package cn.zaldarix.app.tools;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;

import com.balysv.materialripple.MaterialRippleLayout;

import feezu.wcz_lib.tools.ScreenUtils;
import feezu.wcz_lib.tools.StrUtil;

public class DialogUtils {
    /**
     * The text fields start empty rather than null, so a dialog shown before any setDialog call
     * hides its title, content and buttons.
     */
    private String title = "";
    private String content = "";
    private String leftText = "";
    private String rightText = "";

    private String content2 = "";
    private String time = "";
    private String time2 = "";
    private String content3 = "";

    /**
     * -1 means no title icon; the icon is loaded only when this is above 0.
     */
    private int resIconId = -1;
    /**
     * The one dialog this instance tracks. Each show method replaces it, and closeProgressDilog
     * sets it to null.
     */
    private Dialog mDialog;
    private TextView dialog_textView_title;
    private TextView dialog_textView_content;
    private TextView dialog_textView_left;
    private TextView dialog_textView_right;
    private TextView dialog_textView_content2;
    private TextView dialog_textView_time;
    private TextView dialog_textView_time2;

    private TextView dialog_textView_content3;
    private LinearLayout dialog_layout_button;

    private TextView dialog_tips_title;
    private MaterialRippleLayout bt_ok;
    private MaterialRippleLayout bt_right;
    private TextView right_btn;
    private TextView left_btn;
    /**
     * The body for showTipsDialog: either the caller's view from setDialog, or a view inflated
     * from content, which replaces it whenever content is non-empty.
     */
    private View contentView;
    private View center_line;

    private MaterialRippleLayout mrl_left;

    private MaterialRippleLayout mrl_right;

    /**
     * showProcessDialog and showDiscountDialog apply this to both back-press and outside-touch
     * cancelling, and when it is false they also consume the search and home keys. showTipsDialog
     * applies it only through setCancelable.
     */
    private boolean isCancelable;
    private DialogClickListener eventListener;
    private CommonDialogClickListenter commonListenter;
    private CommonDialogRightClickListenter rightListenter;

    private RelativeLayout dialog_content_rl;

    private Context context;

    /**
     * Stores the listener and, only for tips listeners still null, builds ones that dismiss the
     * dialog and then forward to leftEvent or rightEvent. A non-null rightListenter makes
     * showTipsDialog show its right button, so after this call that button appears. The setDialog
     * overloads that take a View overwrite or null these listeners, so call this after them.
     */
    public void setEventListener(final DialogClickListener eventListener) {
        this.eventListener = eventListener;
        {
            if (null == rightListenter)
                rightListenter = new CommonDialogRightClickListenter() {

                    @Override
                    public void rightClick() {
                        closeProgressDilog();
                        // This reads the captured parameter, not the field, so a later change to
                        // eventListener does not reach these listeners.
                        if (null != eventListener)
                            eventListener.rightEvent();
                    }
                };
        }
        {
            if (null == commonListenter)
                commonListenter = new CommonDialogClickListenter() {

                    @Override
                    public void confirm() {
                        closeProgressDilog();
                        if (null != eventListener)
                            eventListener.leftEvent();
                    }
                };
        }
    }

    /**
     * All listeners start null, so button taps only close the dialog until setEventListener is
     * called.
     */
    public DialogUtils(Context context, boolean isCancelable) {
        this.context = context;
        this.isCancelable = isCancelable;
    }

    /**
     * Sets eventListener directly without building the tips listeners. With showTipsDialog, OK
     * therefore only dismisses, and no right button is shown.
     */
    public DialogUtils(Context context, boolean isCancelable, DialogClickListener eventListener) {
        this.context = context;
        this.isCancelable = isCancelable;
        this.eventListener = eventListener;
    }

    /**
     * Each overload writes only its own fields, and the rest keep values from earlier calls on
     * this instance. A reused instance can therefore carry over text, an icon or listeners. This
     * overload supplies the content2, time and time2 values that only showDiscountDialog displays.
     */
    public void setDialog(String title, String content, String content2, String time, String time2, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.content2 = content2;
        this.time = time;
        this.time2 = time2;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * Leaves content, content2, times and rightText as they were, so on a fresh instance the
     * discount dialog shows only content3 and a single left button.
     */
    public void setDialog(String title, String content3, String leftText) {
        this.title = title;
        this.content3 = content3;
        this.leftText = leftText;
    }

    public void setDialog(String title, String content, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * The only overload that sets resIconId, and the icon then stays for every later dialog from
     * this instance.
     */
    public void setDialog(String title, int resIconId, String content, String leftText, String rightText) {
        this.title = title;
        this.content = content;
        this.leftText = leftText;
        this.rightText = rightText;
        this.resIconId = resIconId;
    }

    /**
     * Clears both tips listeners, so showTipsDialog shows only the OK button, and that button
     * simply dismisses.
     */
    public void setDialog(String title, View contentView) {
        this.title = title;
        this.contentView = contentView;
        this.commonListenter = null;
        this.rightListenter = null;
    }

    /**
     * No right button, and OK is handed to commonListenter, which has to close the dialog itself,
     * for example with closeProgressDilog.
     */
    public void setDialog(String title, View contentView, CommonDialogClickListenter commonListenter) {
        this.commonListenter = commonListenter;
        this.title = title;
        this.contentView = contentView;
        this.rightListenter = null;
    }

    public void setDialog(String title, View contentView, CommonDialogClickListenter commonListenter,
                          CommonDialogRightClickListenter rightListenter) {
        this.commonListenter = commonListenter;
        this.title = title;
        this.contentView = contentView;
        this.rightListenter = rightListenter;
    }

    /**
     * Takes text rather than a View; showTipsDialog builds its body from content when content is
     * non-empty.
     */
    public void setDialog(String title, String content, String leftText, String rightText, CommonDialogClickListenter commonListenter,
                          CommonDialogRightClickListenter rightListenter) {
        this.commonListenter = commonListenter;
        this.title = title;
        this.content = content;
        this.rightListenter = rightListenter;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    public void setButtonText(String leftText, String rightText) {
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * 显示对话框
     */
    public void showProcessDialog() {
        try {
            // The cancel is caught separately, so a failure on the old dialog still lets the new
            // one be built.
            if (mDialog != null) {

                mDialog.cancel();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the search and home keys; back and every other key pass
                // through.
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                } else {
                    return false;

                }
            }
        };
        try {
            View v = android.view.View.inflate(context, R.layout.common_dialog, null);

            dialog_layout_button = v.findViewById(R.id.dialog_layout_button);

            dialog_textView_title = v.findViewById(R.id.dialog_textView_title);

            dialog_textView_content = v.findViewById(R.id.dialog_textView_content);

            dialog_textView_left = v.findViewById(R.id.dialog_textView_left);

            dialog_textView_right = v.findViewById(R.id.dialog_textView_right);

            if (!StrUtil.isEmpty(title)) {
                dialog_textView_title.setText(title);
                // The icon sits left of the title, sized to its minimum width and height, with 4dp
                // of padding converted to pixels by ScreenUtils.
                if (resIconId > 0) {
                    Resources resources = context.getResources();
                    if (null != resources) {
                        Drawable mDrawable = resources.getDrawable(resIconId);
                        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                        if (null != mDrawable) {
                            dialog_textView_title.setCompoundDrawables(mDrawable, null, null, null);
                            int iconPadding = ScreenUtils.getInstance(context).dip2px(4);
                            dialog_textView_title.setCompoundDrawablePadding(iconPadding);
                        }
                    }
                }
            } else {

                dialog_textView_title.setVisibility(View.GONE);
            }
            if (null == content || "".equals(content)) {

                dialog_textView_content.setVisibility(View.GONE);
            } else {

                dialog_textView_content.setText(content);
            }

            if ((null == leftText || "".equals(leftText)) && (null == rightText || "".equals(rightText))) {

                dialog_layout_button.setVisibility(View.GONE);
            }

            if (null == leftText || "".equals(leftText)) {

                dialog_textView_left.setVisibility(View.GONE);
            } else {

                dialog_textView_left.setText(leftText);
            }

            if (null == rightText || "".equals(rightText)) {

                dialog_textView_right.setVisibility(View.GONE);
            } else {

                dialog_textView_right.setText(rightText);
            }

            dialog_textView_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clearing the other button's listener means a tap on it after this one does
                    // nothing, so at most one event fires per dialog.
                    dialog_textView_right.setOnClickListener(null);
                    // On both buttons the dismiss comes first, so a dialog the event shows stays.
                    closeProgressDilog();
                    if (null != eventListener)
                        eventListener.leftEvent();
                }
            });

            dialog_textView_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_textView_left.setOnClickListener(null);
                    closeProgressDilog();
                    if (null != eventListener)
                        eventListener.rightEvent();
                }
            });
            mDialog = new Dialog(context, R.style.dialog_background_dimEnabled);

            mDialog.setContentView(v);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // 获取屏幕尺寸
            WindowManager m = dialogWindow.getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            // For a display 1080 pixels wide, this gives (int)(1080 * 0.7) = 756 pixels; the
            // height keeps its existing layout value.
            p.width = (int) (d.getWidth() * 0.7); // 宽度设置为屏幕的0.7
            dialogWindow.setAttributes(p);

            mDialog.setCancelable(isCancelable);
            mDialog.setCanceledOnTouchOutside(isCancelable);
            // The key listener is attached only when the dialog cannot be cancelled.
            if (!isCancelable) {
                mDialog.setOnKeyListener(keyListener);

            }
            // An exception anywhere in this block is caught with no action, so the method returns
            // without showing a dialog.
            mDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * Follows the same flow as showProcessDialog on the discount_dialog layout. It adds content2,
     * content3, time and time2, each hidden when empty. It also hides the ripple wrappers mrl_left
     * and mrl_right together with an empty button, and the window spans the full display width.
     */
    public void showDiscountDialog() {
        try {
            if (mDialog != null) {

                mDialog.cancel();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_HOME) {
                    return true;
                } else {
                    return false;

                }
            }
        };
        try {
            View v = android.view.View.inflate(context, R.layout.discount_dialog, null);

            dialog_layout_button = v.findViewById(R.id.dialog_layout_button);

            dialog_textView_title = v.findViewById(R.id.dialog_textView_title);

            dialog_textView_content = v.findViewById(R.id.dialog_textView_content);

            dialog_textView_content2 = v.findViewById(R.id.dialog_textView_content2);
            dialog_textView_time = v.findViewById(R.id.dialog_textView_time);
            dialog_textView_time2 = v.findViewById(R.id.dialog_textView_time2);
            dialog_textView_left = v.findViewById(R.id.dialog_textView_left);
            mrl_left = v.findViewById(R.id.mrl_left);
            dialog_textView_right = v.findViewById(R.id.dialog_textView_right);
            mrl_right = v.findViewById(R.id.mrl_right);
            dialog_textView_content3 = v.findViewById(R.id.dialog_textView_content3);

            if (!StrUtil.isEmpty(title)) {
                dialog_textView_title.setText(title);
                if (resIconId > 0) {
                    Resources resources = context.getResources();
                    if (null != resources) {
                        Drawable mDrawable = resources.getDrawable(resIconId);
                        mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
                        if (null != mDrawable) {
                            dialog_textView_title.setCompoundDrawables(mDrawable, null, null, null);
                            int iconPadding = ScreenUtils.getInstance(context).dip2px(4);
                            dialog_textView_title.setCompoundDrawablePadding(iconPadding);
                        }
                    }
                }
            } else {

                dialog_textView_title.setVisibility(View.GONE);
            }
            if (null == content || "".equals(content)) {

                dialog_textView_content.setVisibility(View.GONE);
            } else {

                dialog_textView_content.setText(content);
            }

            if (null == content2 || "".equals(content2)) {

                dialog_textView_content2.setVisibility(View.GONE);
            } else {

                dialog_textView_content2.setText(content2);
            }
            if (null == content3 || "".equals(content3)) {

                dialog_textView_content3.setVisibility(View.GONE);
            } else {

                dialog_textView_content3.setText(content3);
            }
            if (null == time || "".equals(time)) {

                dialog_textView_time.setVisibility(View.GONE);
            } else {

                dialog_textView_time.setText(time);
            }
            if (null == time2 || "".equals(time2)) {

                dialog_textView_time2.setVisibility(View.GONE);
            } else {

                dialog_textView_time2.setText(time2);
            }

            if ((null == leftText || "".equals(leftText)) && (null == rightText || "".equals(rightText))) {

                dialog_layout_button.setVisibility(View.GONE);
            }

            // Both the text view and its ripple wrapper are hidden, so no empty clickable area is
            // left.
            if (null == leftText || "".equals(leftText)) {

                dialog_textView_left.setVisibility(View.GONE);
                mrl_left.setVisibility(View.GONE);
            } else {

                dialog_textView_left.setText(leftText);
            }

            if (null == rightText || "".equals(rightText)) {

                dialog_textView_right.setVisibility(View.GONE);
                mrl_right.setVisibility(View.GONE);
            } else {

                dialog_textView_right.setText(rightText);
            }

            dialog_textView_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_textView_right.setOnClickListener(null);
                    closeProgressDilog();
                    if (null != eventListener)
                        eventListener.leftEvent();
                }
            });

            dialog_textView_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog_textView_left.setOnClickListener(null);
                    closeProgressDilog();
                    if (null != eventListener)
                        eventListener.rightEvent();
                }
            });
            mDialog = new Dialog(context, R.style.dialog_background_dimEnabled);

            mDialog.setContentView(v);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            // 获取屏幕尺寸
            WindowManager m = dialogWindow.getWindowManager();
            Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
            android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            p.width = d.getWidth(); // 宽度设置为屏幕宽度
            dialogWindow.setAttributes(p);

            mDialog.setCancelable(isCancelable);
            mDialog.setCanceledOnTouchOutside(isCancelable);
            if (!isCancelable) {
                mDialog.setOnKeyListener(keyListener);

            }
            mDialog.show();

        } catch (Exception e) {
        }
    }

    /**
     * 显示对话框 - new
     */
    public void showTipsDialog() {
        try {
            if (mDialog != null) {
                mDialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View v = View.inflate(context, R.layout.common_tips_dialog, null);
        dialog_content_rl = v.findViewById(R.id.dialog_content_rl);
        // A View can have only one parent, so a contentView kept from an earlier show is detached
        // before being added again; removeAllViews empties that whole old container.
        if (null != contentView) {
            ViewGroup group = (ViewGroup) contentView.getParent();
            if (null != group) {
                group.removeAllViews();
            }
        }

        // Non-empty content takes precedence over a View passed to setDialog: the body becomes
        // dialog_common_tips, with the text indented by eight spaces.
        if (!StrUtil.isEmpty(content)) {
            contentView = View.inflate(context, R.layout.dialog_common_tips,
                    null);
            TextView content_tips = contentView.findViewById(R.id.tv_content_tips);
            content_tips.setText("        " + content);
        }
        dialog_content_rl.addView(contentView);
        dialog_tips_title = v.findViewById(R.id.dialog_tips_title);
        if (!StrUtil.isEmpty(title)) {
            dialog_tips_title.setText(title);
        } else {
            dialog_tips_title.setVisibility(View.GONE);
        }

        center_line = v.findViewById(R.id.center_line);
        right_btn = v.findViewById(R.id.right_btn);
        bt_right = v.findViewById(R.id.bt_right);

        // The right button and the divider before it appear only with rightListenter set; an empty
        // rightText keeps the layout's own label.
        if (null != rightListenter) {
            if (!StrUtil.isEmpty(rightText)) {
                right_btn.setText(rightText);
            }
            center_line.setVisibility(View.VISIBLE);
            bt_right.setVisibility(View.VISIBLE);
            // This tap never dismisses the dialog on its own; the listener has to, as the one
            // built by setEventListener does.
            bt_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    rightListenter.rightClick();
                }
            });
        } else {
            center_line.setVisibility(View.GONE);
            bt_right.setVisibility(View.GONE);
        }

        left_btn = v.findViewById(R.id.left_btn);
        if (!StrUtil.isEmpty(leftText)) {
            left_btn.setText(leftText);
        }
        bt_ok = v.findViewById(R.id.bt_ok);
        // With no commonListenter, OK only dismisses and leaves mDialog set. With one, the dialog
        // stays open unless confirm closes it.
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null == commonListenter) {
                    mDialog.dismiss();
                } else {
                    commonListenter.confirm();
                }
            }
        });
        mDialog = new Dialog(context, R.style.dialog_background_dimEnabled);

        // Only back-press cancelling follows isCancelable here; outside touches keep the Dialog
        // default, and no key listener is added.
        mDialog.setCancelable(isCancelable);
        mDialog.setContentView(v);
        mDialog.show();
    }

    /**
     * Does nothing when no dialog is tracked, so a second call after a dismiss has no effect.
     * mDialog is set to null only when dismiss returns normally.
     */
    public void closeProgressDilog() {
        if (null != mDialog) {
            try {
                mDialog.dismiss();
                mDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface CommonDialogClickListenter {
        /**
         * 确定后的直接关闭对话框需要自己处理,不执行关闭
         */
        public void confirm();
    }

    public interface CommonDialogRightClickListenter {
        /**
         * 右边按钮
         */
        void rightClick();
    }

    /**
     * The callback used by showProcessDialog and showDiscountDialog: leftEvent for the left
     * button, rightEvent for the right, each called after the dialog is dismissed.
     */
    public interface DialogClickListener {

        public void leftEvent();

        public void rightEvent();

    }
}
