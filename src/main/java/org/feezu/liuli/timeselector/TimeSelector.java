/*
 * Builds a bottom-anchored dialog with day, hour and minute NumberPicker columns, bounded by a
 * start and an end time. The chosen time goes to a ResultHandler as "yyyy-MM-dd HH:mm". The
 * constructor parses both bounds and lists each midnight from the start day through the end day.
 * The setters must be called before show(), which reads them while it builds the views. Each day
 * or hour change runs refreshRanges to narrow the columns on the boundary days, and
 * getSelectedTime clamps the result once more.
 */
package org.feezu.liuli.timeselector;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 底部弹出的日期时间选择框：在开始和结束时间(含)之间选日期、小时、分钟，
 * 点确认按钮后把选中的时间以 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class TimeSelector {

    /**
     * Called once for each tap on confirm; a tap on cancel calls nothing.
     */
    public interface ResultHandler {
        void handle(String time);
    }

    /** 可以禁止滚动的列 */
    public enum SCROLLTYPE {
        HOUR, MINUTE
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 through
     * Saturday as 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final Context context;
    private final ResultHandler handler;
    /**
     * Both bounds come from parse, which throws IllegalArgumentException for text that does not
     * match FORMAT.
     */
    private final Calendar start;
    private final Calendar end;
    /** 开始到结束之间的每一天(0 点) */
    private final List<Calendar> days = new ArrayList<Calendar>();

    private String title = "";
    private String nextBtTip = "确定";
    private boolean isLoop = true;
    /**
     * Set only by disScrollUnit and read only by refreshRanges; no method clears these flags.
     */
    private boolean hourLocked;
    private boolean minuteLocked;

    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    /**
     * @param startDate 可选的最早时间，"yyyy-MM-dd HH:mm"，也是打开时选中的时间
     * @param endDate   可选的最晚时间，"yyyy-MM-dd HH:mm"
     */
    public TimeSelector(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        start = parse(startDate);
        end = parse(endDate);
        // The clone keeps the loop below from moving start itself.
        Calendar day = (Calendar) start.clone();
        // The seconds and milliseconds are already zero because parse read text with minute
        // precision, so each entry is exactly midnight.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        // The end day is included because its midnight is not after end; for example, start at
        // 22:00 and end at 08:00 two days later gives three entries.
        while (!day.after(end)) {
            days.add((Calendar) day.clone());
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * 禁止滚动的列保持开始时间的值
     */
    public void disScrollUnit(SCROLLTYPE... types) {
        // Each call only adds locks, and repeated types do no harm.
        for (SCROLLTYPE type : types) {
            if (type == SCROLLTYPE.HOUR) {
                hourLocked = true;
            } else if (type == SCROLLTYPE.MINUTE) {
                minuteLocked = true;
            }
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** 确认按钮的文字 */
    public void setNextBtTip(String nextBtTip) {
        this.nextBtTip = nextBtTip;
    }

    /** 各列滚到头时是否接回另一头 */
    public void setIsLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvCancel = text("取消");
        TextView tvTitle = text(title);
        tvTitle.setGravity(Gravity.CENTER);
        TextView tvNext = text(nextBtTip);
        tvNext.setTextColor(Color.rgb(0x2E, 0x9E, 0x5B));
        bar.addView(tvCancel);
        bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(tvNext);
        root.addView(bar);

        // The picker value is an index into days, and these labels only name each entry.
        String[] dayNames = new String[days.size()];
        SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        for (int i = 0; i < dayNames.length; i++) {
            Calendar day = days.get(i);
            dayNames[i] = fmt.format(day.getTime()) + " " + WEEK[day.get(Calendar.DAY_OF_WEEK) - 1];
        }
        dayPicker = new NumberPicker(context);
        dayPicker.setMinValue(0);
        dayPicker.setMaxValue(dayNames.length - 1);
        dayPicker.setDisplayedValues(dayNames);
        hourPicker = new NumberPicker(context);
        minutePicker = new NumberPicker(context);
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.CHINA, "%02d", value);
            }
        };
        hourPicker.setFormatter(twoDigits);
        minutePicker.setFormatter(twoDigits);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // Both columns open at the start time, before refreshRanges narrows them.
        hourPicker.setValue(start.get(Calendar.HOUR_OF_DAY));
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setValue(start.get(Calendar.MINUTE));

        // Only the day and hour columns get this listener, because the minute range depends on
        // both of them and nothing depends on the minute.
        NumberPicker.OnValueChangeListener onChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                refreshRanges();
            }
        };
        dayPicker.setOnValueChangedListener(onChange);
        hourPicker.setOnValueChangedListener(onChange);
        // Runs once before display, so the first day opens inside the allowed window.
        refreshRanges();

        LinearLayout pickers = new LinearLayout(context);
        pickers.setGravity(Gravity.CENTER);
        pickers.addView(dayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        pickers.addView(hourPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(text("时"));
        pickers.addView(minutePicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        pickers.addView(text("分"));
        root.addView(pickers);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                handler.handle(getSelectedTime());
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 选中的时间，超出范围时取最近的边界
     */
    private String getSelectedTime() {
        Calendar selected = (Calendar) days.get(dayPicker.getValue()).clone();
        selected.set(Calendar.HOUR_OF_DAY, hourPicker.getValue());
        selected.set(Calendar.MINUTE, minutePicker.getValue());
        // For example, with the hour locked, start at 22:00 and end at 08:00 two days later, the
        // last day would give 22:00, which is after end, so end is returned.
        if (selected.before(start)) {
            selected = start;
        } else if (selected.after(end)) {
            selected = end;
        }
        return new SimpleDateFormat(FORMAT, Locale.CHINA).format(selected.getTime());
    }

    /**
     * 按选中的日期和小时，把小时、分钟两列限制在开始和结束时间之内
     */
    private void refreshRanges() {
        // Both flags are true when start and end fall on the same day, so both bounds apply to
        // that day.
        boolean firstDay = dayPicker.getValue() == 0;
        boolean lastDay = dayPicker.getValue() == days.size() - 1;
        int startHour = start.get(Calendar.HOUR_OF_DAY);
        int endHour = end.get(Calendar.HOUR_OF_DAY);
        if (hourLocked) {
            // A locked column stays on the start value every day, even outside the window;
            // getSelectedTime clamps such results.
            setRange(hourPicker, startHour, startHour);
        } else {
            setRange(hourPicker, firstDay ? startHour : 0, lastDay ? endHour : 23);
        }
        int hour = hourPicker.getValue();
        int startMinute = start.get(Calendar.MINUTE);
        if (minuteLocked) {
            setRange(minutePicker, startMinute, startMinute);
        } else {
            // Minutes are limited only at a boundary hour; for example, a 09:40 start allows
            // minutes 40-59 at hour 9 on the first day and 0-59 at hour 10.
            setRange(minutePicker, firstDay && hour == startHour ? startMinute : 0,
                    lastDay && hour == endHour ? end.get(Calendar.MINUTE) : 59);
        }
    }

    private void setRange(NumberPicker picker, int min, int max) {
        // The current value is clamped first, so the new range never holds an out-of-range value.
        int value = Math.max(min, Math.min(max, picker.getValue()));
        picker.setMinValue(min);
        // If max is below min, the column collapses to the single value min.
        picker.setMaxValue(Math.max(min, max));
        picker.setValue(value);
        picker.setWrapSelectorWheel(isLoop);
        // A column with one value is disabled, which is how locked columns and single boundary
        // values stop scrolling.
        picker.setEnabled(min < max);
    }

    private TextView text(String s) {
        TextView tv = new TextView(context);
        tv.setText(s);
        tv.setTextSize(16);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private static Calendar parse(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(date));
        } catch (java.text.ParseException e) {
            // The checked ParseException is rewrapped, so construction fails with the text that
            // could not be parsed.
            throw new IllegalArgumentException("时间格式应为 " + FORMAT + ": " + date);
        }
        return calendar;
    }
}
