/*
 * Stand-in replacement for the picker-view library's TimePickerView, written for this project
 * from the way the app calls it. Only the members the app uses are here.
 */
package com.airsaid.pickerviewlibrary;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A bottom dialog that picks a date and/or time with number columns: year (within setRange),
 * month, day (the days of the chosen month), hour and minute, as the Type asks. Confirm dismisses
 * and reports the Date (fields without a column are taken from setTime's date, with the time of
 * day at 00:00 for YEAR_MONTH_DAY); cancel only dismisses.
 */
public class TimePickerView {

    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS
    }

    private final Type type;
    private final PickerDialog picker;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final NumberPicker hour;
    private final NumberPicker minute;
    private final Calendar time = Calendar.getInstance();
    private OnTimeSelectListener onTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        this.type = type;
        picker = new PickerDialog(context);
        year = picker.addColumn();
        month = picker.addColumn();
        day = picker.addColumn();
        hour = picker.addColumn();
        minute = picker.addColumn();
        boolean hasDate = type != Type.HOURS_MINS;
        boolean hasTime = type != Type.YEAR_MONTH_DAY;
        year.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        month.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        day.setVisibility(hasDate ? View.VISIBLE : View.GONE);
        hour.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        minute.setVisibility(hasTime ? View.VISIBLE : View.GONE);

        int thisYear = time.get(Calendar.YEAR);
        year.setMinValue(thisYear - 100);
        year.setMaxValue(thisYear + 100);
        month.setMinValue(1);
        month.setMaxValue(12);
        day.setMinValue(1);
        hour.setMinValue(0);
        hour.setMaxValue(23);
        minute.setMinValue(0);
        minute.setMaxValue(59);
        setTime(time.getTime());

        NumberPicker.OnValueChangeListener dayRange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldValue, int newValue) {
                updateDayRange();
            }
        };
        year.setOnValueChangedListener(dayRange);
        month.setOnValueChangedListener(dayRange);

        picker.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date date = selectedDate();
                picker.dialog.dismiss();
                if (onTimeSelectListener != null) {
                    onTimeSelectListener.onTimeSelect(date);
                }
            }
        });
    }

    /** Whether every column wraps around. */
    public void setCyclic(boolean cyclic) {
        year.setWrapSelectorWheel(cyclic);
        month.setWrapSelectorWheel(cyclic);
        day.setWrapSelectorWheel(cyclic);
        hour.setWrapSelectorWheel(cyclic);
        minute.setWrapSelectorWheel(cyclic);
    }

    /** Column text size as a multiple of the default size. */
    public void setTextSize(float scale) {
        picker.setTextScale(scale);
    }

    /** The years the year column offers, both ends included. */
    public void setRange(int startYear, int endYear) {
        year.setMinValue(Math.min(startYear, endYear));
        year.setMaxValue(Math.max(startYear, endYear));
        updateDayRange();
    }

    /** The date and time selected when the dialog opens (now if null). */
    public void setTime(Date date) {
        time.setTime(date != null ? date : new Date());
        year.setValue(time.get(Calendar.YEAR));
        month.setValue(time.get(Calendar.MONTH) + 1);
        updateDayRange();
        day.setValue(time.get(Calendar.DAY_OF_MONTH));
        hour.setValue(time.get(Calendar.HOUR_OF_DAY));
        minute.setValue(time.get(Calendar.MINUTE));
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        onTimeSelectListener = listener;
    }

    public void show() {
        picker.dialog.show();
    }

    /** Limits the day column to the days of the selected month. */
    private void updateDayRange() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year.getValue(), month.getValue() - 1, 1);
        day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    private Date selectedDate() {
        Calendar c = (Calendar) time.clone();
        if (type != Type.HOURS_MINS) {
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, year.getValue());
            c.set(Calendar.MONTH, month.getValue() - 1);
            c.set(Calendar.DAY_OF_MONTH, Math.min(day.getValue(),
                    c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        if (type == Type.YEAR_MONTH_DAY) {
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
        } else {
            c.set(Calendar.HOUR_OF_DAY, hour.getValue());
            c.set(Calendar.MINUTE, minute.getValue());
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
