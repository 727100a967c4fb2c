/*
 * Makes a spinner over fixed strings, using the platform's simple spinner layouts. Each closed or
 * drop-down row is adjusted every time it is built. The size and colors are plain values: an sp
 * number and resolved color ints, not resource ids.
 */
package com.alvevel.viewtools;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over a string array with its own text size and colors.
 */
public class MyArraySpinnerAdapter extends ArrayAdapter<String> {
    private final int textSizeSp, textColor, dropDownTextColor;

    public MyArraySpinnerAdapter(Context context, String[] items, int textSizeSp, int textColor,
                                 int dropDownTextColor) {
        // Both platform layouts have a TextView as their root, which makes the casts below valid.
        super(context, android.R.layout.simple_spinner_item, items);
        this.textSizeSp = textSizeSp;
        this.textColor = textColor;
        this.dropDownTextColor = dropDownTextColor;
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // Size is applied only to the closed spinner view, so drop-down rows keep the layout's own
        // size.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        // Reapplied on each call because convertView may be a recycled row.
        view.setTextColor(textColor);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setTextColor(dropDownTextColor);
        return view;
    }
}
