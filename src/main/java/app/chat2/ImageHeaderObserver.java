/*
 * Updates the header image area of the search fragment from a ConversationEvent. If the event
 * carries conversation info with a non-blank image url, ImageLoader loads that url into the send
 * icon with a drawable from the app's resources. It also hands the info's title and timestamp to a
 * TitleUpdateCallback. Otherwise the card, the icon and the close button are hidden.
 */
package app.chat2;

import app.image.ImageLoader;
import app.attachment.ConversationInfo;
import app.observable.ConversationEvent;
import app.observable.Observer;
import app.support.AppUtils;

import java.util.Objects;
import android.view.View;

public class ImageHeaderObserver implements Observer {
    public final SearchFragment controller;

    public ImageHeaderObserver(SearchFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onChange(Object value) {
        ConversationInfo info = ((ConversationEvent) value).conversationInfo;
        ConversationActionHandler fragment = this.controller.actionHandler;
        Objects.requireNonNull(fragment);
        // A null info takes the same path as a blank url.
        if (info != null && !AppUtils.isBlank(info.imageUrl)) {
            String imageUrl = info.imageUrl;
            String title = info.title;
            Long timestamp = info.timestamp;
            ImageLoader instance = ImageLoader.getInstance();
            instance.display(imageUrl, fragment.sendIcon, fragment.rootView.getResources().getDrawable(2131231075), new TitleUpdateCallback(fragment, title, timestamp));
        } else {
            // The hidden views take no layout space.
            fragment.cardView.setVisibility(View.GONE);
            fragment.sendIcon.setVisibility(View.GONE);
            fragment.closeButton.setVisibility(View.GONE);
        }
        Objects.requireNonNull(this.controller.actionHandler);
    }
}
