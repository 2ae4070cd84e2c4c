package conversation;

import app.conversation.FormMessage;
import app.core.SupportComponents;
import app.request2.EventCallback;

/**
 * Mirrors the download of a user's attachment (one sent from another device) into its FormMessage:
 * progress as it arrives, back to DOWNLOAD_NOT_STARTED on failure (so a tap starts it again), and
 * SENT once the file is saved, the state in which a tap opens it.
 */
public class DownloadCallback implements EventCallback {
    public final FormMessage message;

    public DownloadCallback(FormMessage message) {
        this.message = message;
    }

    @Override
    public void onProgress(String url, int progress) {
        message.downloadProgress = progress;
        message.notifyUpdated();
    }

    @Override
    public void onError(String url, int responseCode) {
        message.setAttachmentState(FormMessage.AttachmentState.DOWNLOAD_NOT_STARTED);
    }

    @Override
    public void onMessage(String url, String filePath, String fileName) {
        // The path is saved before SENT is announced, so the row never shows SENT without a file.
        message.localPath = filePath;
        ((SupportComponents) message.accountContext).getConversationHandler().save(message);
        message.setAttachmentState(FormMessage.AttachmentState.SENT);
    }
}
