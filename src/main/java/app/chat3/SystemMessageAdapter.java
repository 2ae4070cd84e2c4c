/*
 * Renders a date header row in the conversation. It formats the message timestamp as weekday,
 * month name, two-digit day and four-digit year in the environment's locale, and gives today's
 * header more space above it than other date headers.
 */
package app.chat3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

import java.util.Date;
import java.util.Locale;

import app.conversation.DateMessage;
import app.conversation.Message;
import app.format.ConversationMapper;
import app.util.ThemeHelper;

public class SystemMessageAdapter extends MessageAdapter {
    public SystemMessageAdapter(final Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_system_layout, parent, false);
        return new SystemMessageViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final Message msg) {
        final SystemMessageViewHolder vh = (SystemMessageViewHolder) holder;
        final DateMessage dateMessage = (DateMessage) msg;

        RecyclerView.LayoutParams msgLayoutParams = (RecyclerView.LayoutParams) vh.itemView.getLayoutParams();

        // Today's header gets an 18dp top margin and other dates get 2dp; both branches set it, so
        // a recycled row is always updated.
        if (dateMessage.isToday) {
            msgLayoutParams.topMargin = (int) app.util.AppUtils.dpToPx(context, 18f);
        } else {
            msgLayoutParams.topMargin = (int) app.util.AppUtils.dpToPx(context, 2f);
        }

        vh.itemView.setLayoutParams(msgLayoutParams);

        Locale locale = dateMessage.environment.localeSource.getLocale();
        // Date reads the timestamp as milliseconds since the epoch. The pattern spells out the
        // full weekday and month names, then a two-digit day and a four-digit year, in the given
        // locale.
        Date date = new Date(dateMessage.timestamp);
        vh.dateText.setText(ConversationMapper.forPattern("EEEE, MMMM dd, yyyy", locale).format(date));
    }

    /**
     * Looks up the date text view once, when the holder is created.
     */
    public class SystemMessageViewHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;

        public SystemMessageViewHolder(final View v) {
            super(v);
            dateText = (TextView) v.findViewById(R.id.system_message);
        }
    }
}
