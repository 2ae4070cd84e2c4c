/*
 * On success, fills the handler's title and time texts and reveals its send icon, close button and
 * card. A null title or timestamp leaves the matching text empty; a non-null timestamp is
 * formatted through AppUtils.formatFileSize.
 */
package app.chat2;

import android.view.View;
import android.widget.TextView;

import app.support.AppUtils;
import app.image.SuccessCallback;

public class TitleUpdateCallback implements SuccessCallback {

    public final ConversationActionHandler owner;
    public final String title;
    public final Long timestamp;


    public TitleUpdateCallback(ConversationActionHandler owner, String title, Long timestamp) {
        this.owner = owner;
        this.title = title;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess() {
        TextView titleText = owner.titleText;
        titleText.setText(title != null ? title : "");
        String timeText = timestamp != null ? AppUtils.formatFileSize(timestamp) : "";
        owner.timeText.setText(timeText);
        owner.sendIcon.setVisibility(View.VISIBLE);
        owner.closeButton.setVisibility(View.VISIBLE);
        owner.cardView.setVisibility(View.VISIBLE);
    }


}
