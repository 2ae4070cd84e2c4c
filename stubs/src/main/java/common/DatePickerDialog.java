// Stand-in for the month picker library's dialog (not served on Maven Central): a month and year
// picker. It reads the arguments the app sets ("month" 0-based, "year", "min_date" and "max_date"
// in epoch millis, "title", "monthFormat") and on OK hands the chosen year and month to listener.
package common;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import v1.d_2.a_2;

public class DatePickerDialog extends DialogFragment {
    public a_2 listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Calendar calendar = Calendar.getInstance();
        int minYear = yearOf(args.getLong("min_date", Long.MIN_VALUE), 1900);
        int maxYear = yearOf(args.getLong("max_date", Long.MIN_VALUE), calendar.get(Calendar.YEAR));
        boolean shortNames = args.getSerializable("monthFormat") == MonthFormat.SHORT;
        DateFormatSymbols symbols = DateFormatSymbols.getInstance();
        String[] names = Arrays.copyOf(shortNames ? symbols.getShortMonths() : symbols.getMonths(), 12);

        NumberPicker month = new NumberPicker(requireContext());
        month.setMinValue(0);
        month.setMaxValue(11);
        month.setDisplayedValues(names);
        month.setValue(Math.max(0, Math.min(11, args.getInt("month", calendar.get(Calendar.MONTH)))));
        NumberPicker year = new NumberPicker(requireContext());
        year.setMinValue(minYear);
        year.setMaxValue(Math.max(minYear, maxYear));
        year.setValue(Math.max(minYear, Math.min(maxYear, args.getInt("year", calendar.get(Calendar.YEAR)))));

        LinearLayout pickers = new LinearLayout(requireContext());
        pickers.setOrientation(LinearLayout.HORIZONTAL);
        pickers.addView(month);
        pickers.addView(year);
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString("title"))
                .setView(pickers)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (listener != null) listener.onDateSet(year.getValue(), month.getValue());
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    private static int yearOf(long millis, int fallback) {
        if (millis == Long.MIN_VALUE) return fallback;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }
}
