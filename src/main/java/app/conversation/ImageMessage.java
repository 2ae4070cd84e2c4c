package app.conversation;

/**
 * An agent's image attachment. Its thumbnail is fetched first; the full image only on request.
 */
public class ImageMessage extends AttachmentMessage {
    public enum ImageDownloadState {
        DOWNLOAD_NOT_STARTED, THUMBNAIL_DOWNLOADING, THUMBNAIL_DOWNLOADED, IMAGE_DOWNLOADING, IMAGE_DOWNLOADED
    }

    public ImageDownloadState downloadState = ImageDownloadState.DOWNLOAD_NOT_STARTED;
    /** Percent of the full image downloaded so far. */
    public int downloadProgress;
    /** Where the thumbnail is kept on the device; null until it is there. */
    public String thumbnailPath;

    public ImageMessage(String body, String createdAt, long timestamp, AuthorInfo author, int fileSize,
                        String fileName, String contentType, String localPath, String thumbnailPath) {
        super(body, createdAt, timestamp, author, fileSize, fileName, contentType, localPath, true, true,
                MessageType.ADMIN_ATTACHMENT);
        this.thumbnailPath = thumbnailPath;
    }

    public ImageMessage(ImageMessage that) {
        super(that);
        this.downloadState = that.downloadState;
        this.downloadProgress = that.downloadProgress;
        this.thumbnailPath = that.thumbnailPath;
    }

    public String getFileName() {
        return fileName;
    }

    /** The full image on the device; null until it is downloaded. */
    public String getImagePath() {
        return localPath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    /** Notifies observers of the new state. */
    public void setDownloadState(ImageDownloadState downloadState) {
        this.downloadState = downloadState;
        notifyUpdated();
    }

    @Override
    public Object copy() {
        return new ImageMessage(this);
    }

    @Override
    public Message copyItem() {
        return new ImageMessage(this);
    }

    @Override
    public boolean isVisible() {
        return true;
    }
}
