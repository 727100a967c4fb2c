package com.alvevel.viewtools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the picker popups: a cancel/confirm row above a row of NumberPicker wheels, shown at
 * the bottom of the screen. Subclasses add their wheels and report them in onConfirm.
 */
abstract class PickerPopWin extends PopupWindow {
    private final Context context;
    private final LinearLayout wheelRow;
    private final int viewTextSize;
    // date wheels, only set by addDateWheels
    NumberPicker yearWheel, monthWheel, dayWheel;

    PickerPopWin(Settings<?> s) {
        super(s.context);
        context = s.context;
        viewTextSize = s.viewTextSize;
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);

        LinearLayout top = new LinearLayout(context);
        TextView cancel = button(s.textCancel, s.colorCancel, s.btnTextSize, Gravity.START, pad);
        TextView confirm = button(s.textConfirm, s.colorConfirm, s.btnTextSize, Gravity.END, pad);
        top.addView(cancel);
        top.addView(confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dayWheel != null) {
                    updateDays(); // values set in code fire no change event
                }
                onConfirm();
                dismiss();
            }
        });

        wheelRow = new LinearLayout(context);
        wheelRow.setGravity(Gravity.CENTER);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(top);
        root.addView(wheelRow);

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    // called by the confirm button before the popup closes
    abstract void onConfirm();

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private TextView button(String text, int color, int sizeSp, int gravity, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        tv.setGravity(gravity);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }

    // a wheel from min to max, starting at value (clamped, as setValue would wrap it)
    NumberPicker wheel(int min, int max, int value) {
        NumberPicker w = new NumberPicker(context);
        w.setMinValue(min);
        w.setMaxValue(max);
        w.setValue(Math.max(min, Math.min(max, value)));
        w.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); // no keyboard input
        if (Build.VERSION.SDK_INT >= 29) {
            w.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, viewTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        return w;
    }

    // a minute wheel offering the given number of evenly spaced slots per hour
    NumberPicker minuteWheel(int slots, int minute) {
        slots = Math.max(1, Math.min(60, slots));
        int step = 60 / slots;
        String[] labels = new String[slots];
        for (int i = 0; i < slots; i++) {
            labels[i] = String.format(Locale.US, "%02d", i * step);
        }
        NumberPicker w = wheel(0, slots - 1, minute / step);
        w.setDisplayedValues(labels);
        return w;
    }

    // the minute shown by a wheel from minuteWheel
    static int minuteOf(NumberPicker w) {
        return Integer.parseInt(w.getDisplayedValues()[w.getValue()]);
    }

    // appends a wheel to the row, all wheels sharing its width equally
    NumberPicker addWheel(NumberPicker w) {
        wheelRow.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return w;
    }

    // adds year, month (1-12) and day wheels in the order chosen by the builder
    void addDateWheels(DateSettings<?> s) {
        yearWheel = wheel(s.minYear, s.maxYear, s.date.get(Calendar.YEAR));
        monthWheel = wheel(1, 12, s.date.get(Calendar.MONTH) + 1);
        dayWheel = wheel(1, 31, s.date.get(Calendar.DAY_OF_MONTH));
        updateDays();
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearWheel.setOnValueChangedListener(listener);
        monthWheel.setOnValueChangedListener(listener);
        if (s.dayMonthYear) {
            addWheel(dayWheel);
            addWheel(monthWheel);
            addWheel(yearWheel);
        } else {
            addWheel(yearWheel);
            addWheel(monthWheel);
            addWheel(dayWheel);
        }
    }

    // fits the day wheel to the chosen month; setMaxValue also clamps the day
    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(yearWheel.getValue(), monthWheel.getValue() - 1, 1);
        dayWheel.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    // the chosen date as yyyy-MM-dd
    String dateDesc() {
        return String.format(Locale.US, "%04d-%02d-%02d",
                yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
    }

    /**
     * Builder settings shared by all pickers. B is the concrete builder, so the setters chain.
     */
    abstract static class Settings<B extends Settings<B>> {
        final Context context;
        String textConfirm = "Confirm", textCancel = "Cancel";
        int btnTextSize = 16, viewTextSize = 25;
        int colorCancel = Color.GRAY, colorConfirm = Color.BLACK;

        Settings(Context context) {
            this.context = context;
        }

        @SuppressWarnings("unchecked")
        B self() {
            return (B) this;
        }

        public B textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return self();
        }

        public B textCancel(String textCancel) {
            this.textCancel = textCancel;
            return self();
        }

        public B btnTextSize(int btnTextSize) {
            this.btnTextSize = btnTextSize;
            return self();
        }

        public B viewTextSize(int viewTextSize) {
            this.viewTextSize = viewTextSize;
            return self();
        }

        public B colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return self();
        }

        public B colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return self();
        }
    }

    /**
     * Settings of the pickers with date wheels.
     */
    abstract static class DateSettings<B extends DateSettings<B>> extends Settings<B> {
        int minYear = 1900, maxYear = 2100;
        boolean dayMonthYear;
        final Calendar date = Calendar.getInstance();

        DateSettings(Context context) {
            super(context);
        }

        // the initial date, today when null
        void setDate(Date d) {
            date.setTime(d != null ? d : new Date());
        }

        public B minYear(int minYear) {
            this.minYear = minYear;
            return self();
        }

        public B maxYear(int maxYear) {
            this.maxYear = maxYear;
            return self();
        }

        // true: day, month, year; false: year, month, day
        public B showDayMonthYear(boolean dayMonthYear) {
            this.dayMonthYear = dayMonthYear;
            return self();
        }
    }
}
