package app.conversation;

import app.support.AppUtils;

import java.io.File;

/**
 * A file (not an image) that the user attaches to the conversation. Its attachmentState says
 * where its upload or download stands; the chat's row shows it and taps open or download it.
 */
public class FormMessage extends AbstractFormMessage {
    /** Where the file stands: being sent or sent, failed, or (on another device) not downloaded yet. */
    public enum AttachmentState {
        SENDING, SENT, UNSENT_RETRYABLE, UNSENT_NOT_RETRYABLE, DOWNLOAD_NOT_STARTED, DOWNLOADING
    }

    public AttachmentState attachmentState = AttachmentState.SENDING;
    /** How much of the download has arrived, in percent. */
    public int downloadProgress;
    /**
     * The file lies on an outside host and is fetched as it is, unsigned (the download's
     * isExternal); false for a file on the helpdesk's own host. The row's tap reads it by this name.
     */
    public boolean enabled;

    public FormMessage(String body, String createdAt, long timestamp, AuthorInfo author, String clientId,
                       String fileName, String localPath, String url, int fileSize, boolean sent) {
        super(body, createdAt, timestamp, author, clientId, fileName, localPath, url, fileSize, false, sent,
                MessageType.USER_ATTACHMENT);
        if (sent) {
            attachmentState = getLocalPath() != null ? AttachmentState.SENT : AttachmentState.DOWNLOAD_NOT_STARTED;
        }
    }

    public FormMessage(FormMessage that) {
        super(that);
        this.attachmentState = that.attachmentState;
        this.downloadProgress = that.downloadProgress;
        this.enabled = that.enabled;
    }

    @Override
    public Object copy() {
        return new FormMessage(this);
    }

    @Override
    public Message copyItem() {
        return new FormMessage(this);
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /** The file on the device; null while it is not there. */
    public String getLocalPath() {
        return localPath != null && new File(localPath).exists() ? localPath : null;
    }

    /** How much of the file has arrived, as its row shows it ("1.2 MB"). */
    public String getDownloadProgressText() {
        return AppUtils.formatFileSize(fileSize * (double) downloadProgress / 100.0);
    }

    /** Tells the row when the state changes. */
    public void setAttachmentState(AttachmentState state) {
        if (attachmentState != state) {
            attachmentState = state;
            notifyUpdated();
        }
    }
}
