package app.conversation;

/** A file message the user sends (the screenshot): it keeps the client's id and the file's url. */
public abstract class AbstractFormMessage extends AttachmentMessage {
    public String url;
    /** The server refused the file's type (its row says so instead of offering a retry). */
    public boolean fileTypeUnsupported;

    /** The file's content type is not known when the user picks it, so it starts as null. */
    public AbstractFormMessage(String body, String createdAt, long timestamp, AuthorInfo author, String clientId, String fileName, String localPath, String url, int fileSize, boolean fromAdmin, boolean sent, MessageType messageType) {
        super(body, createdAt, timestamp, author, fileSize, fileName, null, localPath, fromAdmin, sent, messageType);
        this.clientId = clientId;
        this.url = url;
    }

    public AbstractFormMessage(AbstractFormMessage other) {
        super(other);
        this.clientId = other.clientId;
        this.url = other.url;
        this.fileTypeUnsupported = other.fileTypeUnsupported;
    }
}
