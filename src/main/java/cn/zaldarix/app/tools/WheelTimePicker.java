/*
 * Shows a bottom popup with an hour wheel (0–23) and a minute wheel in five-minute steps. The
 * picked time goes to OnGetTimeListener when the confirm button is pressed. sharePopup builds the
 * popup and wheels on the first call only and just reshows it later, so the wheels keep their last
 * positions. The wheel listeners write the hour and minute fields, and the confirm handler reads
 * them. Confirming does not dismiss the popup; callers close it with cancel().
 */
package cn.zaldarix.app.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.zaldarix.app.R;

import java.util.Calendar;

@SuppressWarnings("unused")
public class WheelTimePicker {
    private boolean timeChanged = false;
    /**
     * True while a wheel scroll is in progress, so onChanged skips updates until the scroll ends.
     */
    private boolean timeScrolled = false;
    private Activity activity;
    private View view;
    private PopupWindow mPopupWindow2;
    private LinearLayout mainLayout;
    /**
     * Last picked hour, 0–23.
     */
    private int hour;
    /**
     * Last picked minute, always a multiple of 5 from 0 to 55.
     */
    private int minute;
    private OnGetTimeListener onGetTimeListener;

    /**
     * The view only anchors showAtLocation; the popup itself is inflated later.
     */
    public WheelTimePicker(Activity activity, View view, OnGetTimeListener onGetTimeListener) {
        this.activity = activity;
        this.view = view;
        this.onGetTimeListener = onGetTimeListener;
    }

    /**
     * Does nothing if the popup was never built.
     */
    public void cancel() {
        if (mPopupWindow2 != null)
            mPopupWindow2.dismiss();
    }

    @SuppressLint("InflateParams")
    public void sharePopup() {
        // Built once; later calls skip this block and only reapply the popup settings and show it.
        if (mPopupWindow2 == null) {
            mainLayout = (LinearLayout) ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_picker, null);
            mPopupWindow2 = new PopupWindow(mainLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            Button btn_sure = mainLayout.findViewById(R.id.btn_sure);
            // Reports the current fields without closing the popup; with a null listener the
            // button does nothing.
            btn_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onGetTimeListener != null) {
                        onGetTimeListener.onGetTimeListener(hour, minute);
                    }
                }
            });

            final WheelView hours = mainLayout.findViewById(R.id.hour);
            // The index equals the hour value, so setCurrentItem(curHours) below selects the
            // current hour.
            hours.setAdapter(new NumericWheelAdapter(0, 23));
            hours.setLabel("时");

            final WheelView mins = mainLayout.findViewById(R.id.minute);
            // Twelve labels; index i stands for minute 5*i, e.g. index 7 is 35.
            String[] minutes = {"00", "05", "10", "15", "20","25","30","35","40","45","50","55"};
            mins.setVisibleItems(5);
            mins.setAdapter(new ArrayWheelAdapter<String>(minutes));
            mins.setLabel("分");

            Calendar c = Calendar.getInstance();
            int curHours = c.get(Calendar.HOUR_OF_DAY);
            int curMinutes = c.get(Calendar.MINUTE);
            // Starts at the current hour and minute 0, matching the wheel positions set next, so
            // confirming without scrolling at 14:37 returns 14:00.
            hour = curHours;
            minute = 0;

            hours.setCurrentItem(curHours);
            mins.setCurrentItem(0);

            int textSize = 20;
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Scales 20 to pixels by screen density, e.g. density 3.0 gives 60.
            textSize = (int) (textSize * dm.density);

            hours.TEXT_SIZE = textSize;
            mins.TEXT_SIZE = textSize;

            // add listeners
            OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    // Ignored mid-scroll; onScrollingFinished reads the final positions instead.
                    if (!timeScrolled) {
                        timeChanged = true;
                        hour = hours.getCurrentItem();

                        // Maps the minute index to 5 * index, e.g. index 11 gives 55.
                        switch(mins.getCurrentItem()) {
                            case 0:
                                minute = 0;
                                break;
                            case 1:
                                minute = 5;
                                break;
                            case 2:
                                minute = 10;
                                break;
                            case 3:
                                minute = 15;
                                break;
                            case 4:
                                minute = 20;
                                break;
                            case 5:
                                minute = 25;
                                break;
                            case 6:
                                minute = 30;
                                break;
                            case 7:
                                minute = 35;
                                break;
                            case 8:
                                minute = 40;
                                break;
                            case 9:
                                minute = 45;
                                break;
                            case 10:
                                minute = 50;
                                break;
                            case 11:
                                minute = 55;
                                break;
                        }
                        timeChanged = false;

                    }
                }
            };
            // Both wheels share one listener that rereads both wheels, so a change on either
            // refreshes hour and minute.
            hours.addChangingListener(wheelListener);
            mins.addChangingListener(wheelListener);

            OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
                // Marks a scroll in progress so onChanged stops updating.
                public void onScrollingStarted(WheelView wheel) {
                    timeScrolled = true;
                }

                // Clears the flag and reads both wheels once the scroll has settled, using the
                // same index-to-minute mapping as onChanged.
                public void onScrollingFinished(WheelView wheel) {
                    timeScrolled = false;
                    timeChanged = true;
                    hour = hours.getCurrentItem();
                    switch(mins.getCurrentItem()) {
                        case 0:
                            minute = 0;
                        break;
                        case 1:
                            minute = 5;
                        break;
                        case 2:
                            minute = 10;
                        break;
                        case 3:
                            minute = 15;
                        break;
                        case 4:
                            minute = 20;
                        break;
                        case 5:
                            minute = 25;
                        break;
                        case 6:
                            minute = 30;
                            break;
                        case 7:
                            minute = 35;
                            break;
                        case 8:
                            minute = 40;
                            break;
                        case 9:
                            minute = 45;
                            break;
                        case 10:
                            minute = 50;
                            break;
                        case 11:
                            minute = 55;
                            break;
                    }
                    timeChanged = false;
                }
            };

            hours.addScrollingListener(scrollListener);
            mins.addScrollingListener(scrollListener);
        }
        // These settings are reapplied on every call, including when a reused popup is reshown.
        mPopupWindow2.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow2.setFocusable(true);
        mPopupWindow2.setOutsideTouchable(false);
        // A background drawable lets the back key dismiss the popup.
        mPopupWindow2.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow2.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Anchored to the bottom of the window that holds the constructor's view.
        mPopupWindow2.showAtLocation(view, Gravity.BOTTOM, 0, 0);

        mPopupWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Returning false leaves every touch to the popup's normal handling.
        mPopupWindow2.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

    }

    /**
     * Adds changing listener for wheel that updates the wheel label
     *
     * @param wheel   the wheel
     * @param label   the wheel label
     */
    private void addChangingListener(final WheelView wheel, final String label) {
        // With label "hour", a new value of 1 keeps "hour" and any other value, such as 2, gives
        // "hours".
        wheel.addChangingListener(new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                wheel.setLabel(newValue != 1 ? label + "s" : label);
            }
        });
    }

    /**
     * Receives hour 0–23 and minute 0–55 in steps of 5.
     */
    public interface OnGetTimeListener {
        void onGetTimeListener(int hour, int minute);
    }
}
