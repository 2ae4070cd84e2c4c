package app.chat2;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.format.ConversationMapper;
import app.install.Core;
import app.runtime.AppContext;

import java.util.Calendar;

/**
 * Writes the date picked in the reply box's date picker into the reply field, in the long date
 * format of the app's locale that DatePickerClickListener reads back.
 */
public class DatePickerCallback implements DatePickerDialog.OnDateSetListener {
    public final ChatLayoutHolder host;

    public DatePickerCallback(ChatLayoutHolder host) {
        this.host = host;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, dayOfMonth);
        host.messageEditText.setText(ConversationMapper.getDateFormat("EEEE, MMMM dd, yyyy",
                ((Core) AppContext.core).container.localeSource.getLocale()).format(calendar.getTime()));
    }
}
