/*
 * Starts the attachment picker when the user taps a screenshot request's attach button. It acts
 * only for a request that is not yet requested and still awaiting action, and only when both the
 * adapter listener and the conversation listener are set. It stores the request id and attachment
 * type 1 on the ChatFragment and marks the controller's attachment state pending. It then hands
 * mode 3 and those values in a Bundle to the parent SupportFragment's picker.
 */
package app.chat3;

import android.os.Bundle;
import android.view.View;

import app.chat2.ChatFragment;
import app.chat2.ConversationListener;
import app.chat2.ConversationAdapter;
import app.conversation.ScreenshotRequest;
import fragments.SupportFragment;

public class AttachmentClickListener implements View.OnClickListener {

    public final ScreenshotRequestAdapter adapter;
    public final ScreenshotRequest item;

    public AttachmentClickListener(ScreenshotRequestAdapter adapter, ScreenshotRequest item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (!this.item.requested && this.item.awaitingAction) {
            MessageAdapter.Listener host = this.adapter.listener;
            ScreenshotRequest screenshotRequest = this.item;
            if (host != null) {
                ConversationListener parent = ((ConversationAdapter) host).listener;
                if (parent != null) {
                    ChatFragment chatFragment = (ChatFragment) parent;
                    // These fragment fields are set before the Bundle is built, because the Bundle
                    // reads its values back from them.
                    chatFragment.attachmentRefersId = screenshotRequest.id;
                    chatFragment.attachmentType = 1;
                    chatFragment.conversationController.attachmentState.setPending(true);
                    Bundle bundle = new Bundle();
                    bundle.putInt("key_attachment_mode", 3);
                    bundle.putString("key_refers_id", chatFragment.attachmentRefersId);
                    bundle.putInt("key_attachment_type", chatFragment.attachmentType);
                    ((SupportFragment) chatFragment.getParentFragment()).launchAttachmentPicker(bundle);
                }
            }
        }
    }
}
