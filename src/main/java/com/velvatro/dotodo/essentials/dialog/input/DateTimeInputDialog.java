/*
 * Date-then-time picker that writes a chosen moment into the attached form field. show() opens the
 * date picker, and onDateSet stores the date in calendarReturned and then opens the time picker.
 * onTimeSet adds the hour and minute, then either calls input() with the formatted value or shows
 * an error. Only moments strictly after now are accepted unless dateCanBeInPast is true.
 */
package com.velvatro.dotodo.essentials.dialog.input;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.velvatro.dotodo.essentials.R;
import com.velvatro.dotodo.essentials.dialog.comon.DialogHelper;
import com.velvatro.dotodo.essentials.util.etc.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DateTimeInputDialog extends InputDialog implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener {

    private Calendar calendarReturned;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    boolean dateCanBeInPast = false;

    /**
     * Starts the time picker at the current time; the delay-minutes constructor leaves
     * dateCanBeInPast false.
     */
    public DateTimeInputDialog(Context context, boolean dateCanBeInPast) {
        super(context);
        this.dateCanBeInPast = dateCanBeInPast;
        init(context,0);
    }

    public DateTimeInputDialog(Context context, int delayMinutes) {
        super(context);
        init(context,delayMinutes);
    }

    private void init(Context context, int delayMinutes) {
        Calendar calendar = Calendar.getInstance();

        int year   = calendar.get(Calendar.YEAR);
        int month  = calendar.get(Calendar.MONTH);
        int day    = calendar.get(Calendar.DAY_OF_MONTH);

        // The date fields were read before this shift, so with a 90-minute delay at 23:00 the time
        // picker shows 00:30 while the date picker still shows today.
        calendar.add(Calendar.MINUTE,delayMinutes);
        int minute = calendar.get(Calendar.MINUTE);
        int hour   = calendar.get(Calendar.HOUR_OF_DAY);

        datePickerDialog = new DatePickerDialog(context,android.R.style.Theme_Holo_Light_Dialog_NoActionBar, this,year,month,day);
        // false selects the 12-hour AM/PM clock.
        timePickerDialog = new TimePickerDialog(context,android.R.style.Theme_Holo_Light_Dialog_NoActionBar,this,hour,minute,false);

        // Seconds and milliseconds stay at their construction-time values, because later callbacks
        // overwrite only the picked fields.
        calendarReturned = Calendar.getInstance();
    }

    @Override
    public void show() {
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendarReturned.set(Calendar.YEAR, year);
        calendarReturned.set(Calendar.MONTH, monthOfYear);
        calendarReturned.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        timePickerDialog.show();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

        calendarReturned.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendarReturned.set(Calendar.MINUTE, minute);

        Date date = calendarReturned.getTime();

        if (date.getTime() > new Date().getTime() || dateCanBeInPast){
            input(DateUtil.toUSADateFormat(date));
        } else {
            DialogHelper.showErrorDialog(getContext(), getContext().getString(R.string.date_cannot_be_in_past));
        }

    }

}
