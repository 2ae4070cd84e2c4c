/*
 * Opens a date picker when its view is clicked. The picker starts on the date already in the
 * message field if that text parses with the "EEEE, MMMM dd, yyyy" pattern in the app's locale,
 * and on today otherwise. The chosen date goes to a DatePickerCallback built for the same layout
 * holder.
 */
package app.chat2;

import android.app.DatePickerDialog;
import android.view.View;

import app.runtime.AppContext;
import app.format.ConversationMapper;
import app.install.Core;
import app.support.AppUtils;

import java.text.ParseException;
import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener {
    public final ChatLayoutHolder host;

    public DatePickerClickListener(ChatLayoutHolder host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        DatePickerCallback callback = new DatePickerCallback(this.host);
        Calendar calendar = Calendar.getInstance();
        try {
            String text = this.host.messageEditText.getText().toString();
            if (!AppUtils.isBlank(text)) {
                calendar.setTime(ConversationMapper.getDateFormat("EEEE, MMMM dd, yyyy", ((Core) AppContext.core).container.localeSource.getLocale()).parse(text));
            }
        } catch (ParseException e) {
        }
        // Calendar months start at zero, the same count DatePickerDialog expects, so the value
        // passes through unchanged.
        new DatePickerDialog(this.host.rootView.getContext(), callback, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
