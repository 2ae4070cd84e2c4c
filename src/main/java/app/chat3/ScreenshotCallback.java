/*
 * Forwards link events from a screenshot request's text to the ConversationAdapter. A picked deep
 * link is opened together with the request, and a cancel shows the no-apps message. Both do
 * nothing without an adapter listener.
 */
package app.chat3;

import app.chat2.ConversationAdapter;
import common.AttachmentPicker;
import app.conversation.ScreenshotRequest;

public class ScreenshotCallback implements AttachmentPicker.Callback {

    public final ScreenshotRequestAdapter adapter;
    public final ScreenshotRequest item;

    public ScreenshotCallback(ScreenshotRequestAdapter adapter, ScreenshotRequest item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onPick(String deeplink) {
        MessageAdapter.Listener host = this.adapter.listener;
        if (host != null) {
            ((ConversationAdapter) host).openDeepLink(deeplink, this.item);
        }
    }

    @Override
    public void onCancel() {
        MessageAdapter.Listener host = this.adapter.listener;
        if (host != null) {
            ((ConversationAdapter) host).showNoAppsForAttachment();
        }
    }
}
