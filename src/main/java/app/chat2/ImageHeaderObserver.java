package app.chat2;

import app.image.ImageLoader;
import app.attachment.ConversationInfo;
import app.observable.ConversationEvent;
import app.observable.Observer;
import app.support.AppUtils;

import java.util.Objects;

public class ImageHeaderObserver implements Observer {
    public final SearchFragment controller;

    public ImageHeaderObserver(SearchFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onChange(Object value) {
        ConversationInfo info = ((ConversationEvent) value).conversationInfo;
        ConversationActionHandler fragment = this.controller.actionHandler;
        // Fails fast with NullPointerException when no action handler is attached.
        Objects.requireNonNull(fragment);
        // The header needs a non-blank image URL. Otherwise the card, icon and close button are
        // all hidden.
        if (info != null && !AppUtils.isBlank((String) info.imageUrl)) {
            String imageUrl = (String) info.imageUrl;
            String title = (String) info.title;
            Long timestamp = (Long) info.timestamp;
            ImageLoader instance = ImageLoader.getInstance();
            // Title and timestamp are not set here; they go to TitleUpdateCallback along with the
            // load.
            instance.display(imageUrl, fragment.sendIcon, fragment.rootView.getResources().getDrawable(2131231075), new TitleUpdateCallback(fragment, title, timestamp));
        } else {
            // 8 is View.GONE, so the hidden views take no layout space.
            fragment.cardView.setVisibility(8);
            fragment.sendIcon.setVisibility(8);
            fragment.closeButton.setVisibility(8);
        }
        Objects.requireNonNull(this.controller.actionHandler);
    }
}
