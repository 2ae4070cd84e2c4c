package app.conversation;

import app.support.AppUtils;

/**
 * A message that carries a file: an admin's attachment (FileMessage) or the user's screenshot
 * (ScreenshotMessage through AbstractFormMessage).
 */
public abstract class AttachmentMessage extends Message {
    /** Size of the file in bytes. */
    public int fileSize;
    public String fileName;
    public String contentType;
    /** Where the file is kept on the device; null until it is there. */
    public String localPath;
    public boolean sent;

    public AttachmentMessage(String body, String createdAt, long timestamp, AuthorInfo author, int fileSize,
                        String fileName, String contentType, String localPath, boolean fromAdmin,
                        boolean sent, MessageType messageType) {
        super(body, createdAt, timestamp, author, fromAdmin, messageType);
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.contentType = contentType;
        this.localPath = localPath;
        this.sent = sent;
    }

    public AttachmentMessage(AttachmentMessage that) {
        super(that);
        this.fileSize = that.fileSize;
        this.fileName = that.fileName;
        this.contentType = that.contentType;
        this.localPath = that.localPath;
        this.sent = that.sent;
    }

    /** The file is kept as a content uri (in shared storage) rather than as a path of the app's own. */
    public static boolean isRemoteAttachment(String path) {
        return path != null && path.startsWith("content://");
    }

    /** The file's size as shown beside it ("512 B", "2 KB", "3.0 MB"). */
    public String getFileSize() {
        return AppUtils.formatFileSize(fileSize);
    }
}
