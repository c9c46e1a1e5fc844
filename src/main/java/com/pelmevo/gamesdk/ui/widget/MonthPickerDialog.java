/*
 * AlertDialog that wraps a DatePicker built in code. All three buttons go to onClick, which turns
 * the picker's current state into a listener call.
 */
package com.pelmevo.gamesdk.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

/**
 * Picks a year and month (the day field is hidden). It takes the month 0-based as Calendar gives
 * it, and reports the chosen month as its number, 1 to 12. "清除" reports onClear.
 */
public class MonthPickerDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final DatePicker datePicker;
    private final OnMonthSetListener listener;

    public MonthPickerDialog(Context context, int theme, OnMonthSetListener listener, int year, int month, int day) {
        super(context, theme);
        this.listener = listener;
        datePicker = new DatePicker(context);
        datePicker.init(year, month, day, null);
        // The day spinner is found through the platform's own id; if the picker has no view with
        // that id, the day stays visible.
        View dayField = datePicker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (dayField != null) {
            dayField.setVisibility(View.GONE);
        }
        setView(datePicker);
        setButton(BUTTON_POSITIVE, "確定", this);
        setButton(BUTTON_NEUTRAL, "清除", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only 確定 and 清除 call the listener; 取消 matches neither branch, so the dialog just closes.
        if (which == BUTTON_POSITIVE) {
            // DatePicker months are 0-based, so adding 1 reports January (0) as 1. The hidden day
            // is still passed along.
            listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth());
        } else if (which == BUTTON_NEUTRAL) {
            listener.onClear();
        }
    }

    public interface OnMonthSetListener {
        void onClear();

        void onDateSet(DatePicker view, int year, int month, int dayOfMonth);
    }
}
