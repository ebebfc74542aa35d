/*
 * Birth-date picker that writes the chosen date into the attached form field. The constructor
 * builds a native date picker, and show() opens it. The picker's callback, onDateSet, checks the
 * date and then either calls input() or shows an error dialog.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateInputDialog extends InputDialog implements DatePickerDialog.OnDateSetListener {

    private Calendar calendarReturned;

    private DatePickerDialog datePickerDialog;


    public DateInputDialog(Context context) {
        super(context);

        // The picker starts on the same day and month 21 years back; Calendar.add adjusts the day
        // when that date does not exist in that year.
        Calendar calendar         = Calendar.getInstance();
        calendar.add(Calendar.YEAR,-21);

        int year                  = calendar.get(Calendar.YEAR);
        int month                 = calendar.get(Calendar.MONTH);
        int day                   = calendar.get(Calendar.DAY_OF_MONTH);
        datePickerDialog = new DatePickerDialog(context,android.R.style.Theme_Holo_Light_Dialog_NoActionBar, this,year,month,day);

        // This keeps the clock time of construction, because onDateSet overwrites only year, month
        // and day. A pick of today therefore lands before now and passes the strictly-earlier
        // check, while any later day fails it.
        calendarReturned = Calendar.getInstance();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendarReturned.set(Calendar.YEAR, year);
        calendarReturned.set(Calendar.MONTH, monthOfYear);
        calendarReturned.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        Date date = calendarReturned.getTime();

        if (date.getTime() < new Date().getTime()){
            input(new SimpleDateFormat("MM/dd/yyyy").format(date));
        } else {
            DialogHelper.showErrorDialog(getContext(), getContext().getString(R.string.birthdate_cannot_be_in_the_future));
        }

    }

    /**
     * Opens the picker instead of this dialog's own window.
     */
    @Override
    public void show() {
        datePickerDialog.show();
    }

}
