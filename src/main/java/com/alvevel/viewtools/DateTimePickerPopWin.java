/*
 * Extends the date popup with an hour wheel and, unless disabled, a one-minute-step minute wheel,
 * placed to the right of the date wheels. The initial date and the initial time come from two
 * separate builder settings.
 */
package com.alvevel.viewtools;

import android.content.Context;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom popup with year, month and day wheels followed by hour and, optionally, minute wheels.
 */
public class DateTimePickerPopWin extends PickerPopWin {
    private final OnDateTimePickListener listener;
    private final NumberPicker hourWheel, minuteWheel;

    private DateTimePickerPopWin(Builder builder) {
        super(builder);
        listener = builder.listener;
        addDateWheels(builder);
        // Added after the date wheels, so it sits to their right; the hour comes from
        // builder.time, not from the date setting.
        hourWheel = addWheel(wheel(0, 23, builder.time.get(Calendar.HOUR_OF_DAY)));
        // With 60 slots the step is 1, so every minute 00 to 59 is offered and the current minute
        // is selected as is.
        minuteWheel = builder.minuteEnable
                ? addWheel(minuteWheel(60, builder.time.get(Calendar.MINUTE))) : null;
    }

    @Override
    void onConfirm() {
        int hour = hourWheel.getValue();
        // A null wheel means minuteEnable(false), so the minute is reported as 0.
        int minute = minuteWheel != null ? minuteOf(minuteWheel) : 0;
        listener.onDateTimePick24Completed(yearWheel.getValue(), monthWheel.getValue(),
                dayWheel.getValue(), hour, minute,
                dateDesc() + String.format(Locale.US, " %02d:%02d", hour, minute));
    }

    public interface OnDateTimePickListener {
        // month is 1-based, datetime24 is yyyy-MM-dd HH:mm
        void onDateTimePick24Completed(int year, int month, int day, int hour, int minute,
                                       String datetime24);
    }

    public static class Builder extends PickerPopWin.DateSettings<Builder> {
        private final OnDateTimePickListener listener;
        /**
         * Defaults to the time when the Builder was created; timeDate replaces it, and only its
         * hour and minute are used.
         */
        private final Calendar time = Calendar.getInstance();
        private boolean minuteEnable = true;

        public Builder(Context context, OnDateTimePickListener listener) {
            super(context);
            this.listener = listener;
        }

        // initial date, today when null
        public Builder dateChose(Date dateChose) {
            setDate(dateChose);
            return this;
        }

        // initial hour and minute, now when null
        public Builder timeDate(Date timeDate) {
            // The date part of timeDate is ignored; dateChose sets the date separately.
            time.setTime(timeDate != null ? timeDate : new Date());
            return this;
        }

        // false: no minute wheel, minute reported as 0
        public Builder minuteEnable(boolean minuteEnable) {
            this.minuteEnable = minuteEnable;
            return this;
        }

        public DateTimePickerPopWin build() {
            return new DateTimePickerPopWin(this);
        }
    }
}
