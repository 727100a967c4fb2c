/*
 * Builds the date popup through its Builder: the Builder stores the initial date, and the
 * constructor adds the wheels. On confirm the wheel values and a formatted string go to the
 * listener.
 */
package com.alvevel.viewtools;

import android.content.Context;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Bottom popup with year, month and day wheels.
 */
public class DatePickerPopWin extends PickerPopWin {
    private final OnDatePickedListener listener;

    private DatePickerPopWin(Builder builder) {
        super(builder);
        listener = builder.listener;
        // Must run after super, which creates the row that the wheels are added to.
        addDateWheels(builder);
    }

    @Override
    void onConfirm() {
        // The month wheel ranges from 1 to 12, so its value is already 1-based; the day is refit
        // to the month before this call.
        listener.onDatePickCompleted(yearWheel.getValue(), monthWheel.getValue(),
                dayWheel.getValue(), dateDesc());
    }

    public interface OnDatePickedListener {
        // month is 1-based, dateDesc is yyyy-MM-dd
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder extends PickerPopWin.DateSettings<Builder> {
        private final OnDatePickedListener listener;

        public Builder(Context context, OnDatePickedListener listener) {
            super(context);
            this.listener = listener;
        }

        // initial date as yyyy-MM-dd; today when null or unparsable
        public Builder dateChose(String dateChose) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Strict parsing rejects dates such as 2023-02-30 rather than rolling them over into
            // March.
            format.setLenient(false);
            // Parsing with a ParsePosition returns null instead of throwing, and setDate then uses
            // today; trailing text is ignored, so 2023-05-07xyz still yields 7 May 2023.
            setDate(dateChose == null ? null : format.parse(dateChose, new ParsePosition(0)));
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }
}
