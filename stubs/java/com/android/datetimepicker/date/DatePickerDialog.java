/*
 * Stand-in for the AOSP datetimepicker library's DatePickerDialog: a DialogFragment showing the
 * framework's android.app.DatePickerDialog. The picked date goes to OnDateSetListener with this
 * fragment as the dialog (month 0-based, as in Calendar).
 */
package com.android.datetimepicker.date;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }

    private OnDateSetListener listener;
    private int year;
    private int monthOfYear;
    private int dayOfMonth;

    public DatePickerDialog() {
    }

    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.monthOfYear = monthOfYear;
        dialog.dayOfMonth = dayOfMonth;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new android.app.DatePickerDialog(getActivity(), new android.app.DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int pickedYear, int pickedMonth, int pickedDay) {
                year = pickedYear;
                monthOfYear = pickedMonth;
                dayOfMonth = pickedDay;
                if (listener != null) {
                    listener.onDateSet(DatePickerDialog.this, pickedYear, pickedMonth, pickedDay);
                }
            }
        }, year, monthOfYear, dayOfMonth);
    }
}
