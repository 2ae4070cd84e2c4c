package app.chat2;

import android.os.Bundle;

import fragments.SupportFragment;

/**
 * The reply box's attachment picker chose a kind of attachment: the picker closes and the support
 * screen (the chat's parent) picks a file of that kind for the reply (mode 1, no request answered).
 */
public class AttachmentTypeListener implements AttachmentSelectionListener {
    public final ChatLayoutHolder holder;

    public AttachmentTypeListener(ChatLayoutHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onAttachmentTypeSelected(int type) {
        holder.dismissAttachmentPicker();
        if (!(holder.callbacks instanceof ChatFragment)) {
            return;
        }
        ChatFragment fragment = (ChatFragment) holder.callbacks;
        fragment.attachmentRefersId = null;
        fragment.attachmentType = type;
        if (fragment.getParentFragment() instanceof SupportFragment) {
            if (fragment.conversationController != null) {
                fragment.conversationController.attachmentState.setPending(true);
            }
            Bundle bundle = new Bundle();
            bundle.putInt("key_attachment_mode", 1);
            bundle.putString("key_refers_id", null);
            bundle.putInt("key_attachment_type", type);
            ((SupportFragment) fragment.getParentFragment()).launchAttachmentPicker(bundle);
        }
    }
}
