/*
 * Builds a time popup with no date wheels: an hour wheel and a minute wheel whose labels come from
 * PickerPopWin.minuteWheel. On confirm the hour is reported in 24-hour form, with the minute
 * parsed back from the selected label and an AM or PM tag.
 */
package com.alvevel.viewtools;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Bottom popup with hour (0-23) and minute wheels.
 */
public class TimePickerPopWin extends PickerPopWin {
    private final OnTimePickListener listener;
    private final NumberPicker hourWheel, minuteWheel;

    private TimePickerPopWin(Builder builder) {
        super(builder);
        listener = builder.listener;
        hourWheel = addWheel(wheel(0, 23, builder.time.get(Calendar.HOUR_OF_DAY)));
        // hourNum is the number of minute slots, limited to 1..60; with 4 the step is 15, the
        // labels are 00, 15, 30 and 45, and a start minute of 40 selects 40/15 = 2, which is "30".
        minuteWheel = addWheel(minuteWheel(builder.hourNum, builder.time.get(Calendar.MINUTE)));
    }

    @Override
    void onConfirm() {
        int hour = hourWheel.getValue();
        // Hours 0 to 11 give "AM" and 12 to 23 give "PM"; the hour itself is not converted to
        // 12-hour form.
        listener.onTimePick24Completed(hour, minuteOf(minuteWheel), hour < 12 ? "AM" : "PM");
    }

    public interface OnTimePickListener {
        void onTimePick24Completed(int hour, int minute, String AMPM);
    }

    public static class Builder extends PickerPopWin.Settings<Builder> {
        private final OnTimePickListener listener;
        private final Calendar time = Calendar.getInstance();
        private int hourNum = 60;

        public Builder(Context context, OnTimePickListener listener) {
            super(context);
            this.listener = listener;
        }

        // initial time, now when null
        public Builder timeDate(Date timeDate) {
            time.setTime(timeDate != null ? timeDate : new Date());
            return this;
        }

        // minute slots per hour: 1 gives 00, 2 gives 00 and 30; every minute when not set
        public Builder setHourNum(int hourNum) {
            // Values that do not divide 60 leave a gap at the end: with 7 the step is 8, so the
            // labels run from 00 to 48.
            this.hourNum = hourNum;
            return this;
        }

        public TimePickerPopWin build() {
            return new TimePickerPopWin(this);
        }
    }
}
