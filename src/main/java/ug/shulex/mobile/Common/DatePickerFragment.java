/*
 * Shows a date picker opened on today's date. It hands the chosen date to its target fragment's
 * onActivityResult with RESULT_OK, under the extra selectedDate. The date is formatted as a
 * two-digit day, a two-digit month and a four-digit year joined by hyphens.
 */
package ug.shulex.mobile.Common;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerFragment extends AppCompatDialogFragment implements DatePickerDialog.OnDateSetListener{
    private static final String TAG = "DatePickerFragment";
    final Calendar calendar = Calendar.getInstance();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Writes into the field calendar, while the local one in onCreateDialog only seeds the
        // dialog; the picker's month is zero-based like Calendar.MONTH, so it is stored unchanged.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        String dateFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        String selectedDate = sdf.format(calendar.getTime());
        // A target fragment must be set before showing, and its request code comes back unchanged.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent().putExtra("selectedDate", selectedDate));
    }
}
