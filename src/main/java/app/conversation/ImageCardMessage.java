/*
 * Holds an admin action card message with attached image data, and tracks whether its image is
 * absent, waiting, downloading or stored. The constructor picks the starting state from the image
 * data. downloadImage starts one download through the account's message store, and an
 * ImageCardDownloadListener receives this message and the account context. Each state change
 * through setImageState is pushed to observers, and download attempts are counted against a cap of
 * three.
 */
package app.conversation;

import app.conversation2.Conversation;
import app.core.AccountContext;
import app.core.DownloadManager;
import app.core.SupportComponents;
import app.device2.DeviceManager;
import app.request2.Downloader;
import app.request2.ErrorReport;
import app.files.FileUtils;
import app.support.AppUtils;

public class ImageCardMessage extends TextMessage
{
    /**
     * label is tested for blank and used as the download key, and body is tested as a readable
     * local file.
     */
    public Conversation imageData;
    public final String actionId;
    public ImageState imageState;
    /**
     * Goes up by one for each download started, and downloadImage refuses to start once it reaches
     * 3.
     */
    public int downloadAttempts;

    public ImageCardMessage(String name, String title, String uid, long timestamp, AuthorInfo author, String actionId, Conversation imageData)
    {
        super(name, title, uid, timestamp, author, MessageType.ADMIN_ACTION_CARD);
        this.imageData = imageData;
        this.actionId = actionId;
        this.downloadAttempts = 0;
        // A blank label gives IMAGE_NOT_PRESENT, and a readable file at body gives
        // IMAGE_DOWNLOADED. Otherwise the state is DOWNLOAD_NOT_STARTED, as with a non-blank label
        // whose body names a missing file.
        if (AppUtils.isBlank(imageData.label))
        {
            this.imageState = ImageState.IMAGE_NOT_PRESENT;
        }
        else if (FileUtils.isFileReadable(this.imageData.body))
        {
            this.imageState = ImageState.IMAGE_DOWNLOADED;
        }
        else
        {
            this.imageState = ImageState.DOWNLOAD_NOT_STARTED;
        }
    }

    public enum ImageState
    {
        DOWNLOAD_NOT_STARTED,
        IMAGE_DOWNLOADING,
        IMAGE_DOWNLOADED,

        IMAGE_NOT_PRESENT
    }

    @Override
    public Object copy()
    {
        return new ImageCardMessage(this);
    }

    @Override
    public Message copyItem()
    {
        return new ImageCardMessage(this);
    }

    @Override
    public void copyFrom(Message message)
    {
        // Shares the other message's imageData reference and leaves imageState and
        // downloadAttempts as they are, unlike the copy constructor.
        super.copyFrom(message);
        if (message instanceof ImageCardMessage) {
            this.imageData = ((ImageCardMessage) message).imageData;
        }
    }

    public ImageCardMessage(ImageCardMessage receivedActionMessage)
    {
        super(receivedActionMessage);
        // Builds a new Conversation from the source's data instead of sharing the reference, and
        // carries over the state and attempt count.
        this.imageData = new Conversation(receivedActionMessage.imageData);
        this.imageState = receivedActionMessage.imageState;
        this.downloadAttempts = receivedActionMessage.downloadAttempts;
        this.actionId = receivedActionMessage.actionId;
    }

    @Override
    public TextMessage copyAsText()
    {
        return new ImageCardMessage(this);
    }

    public void setImageState(ImageState imageState)
    {
        this.imageState = imageState;
        setChanged();
        notifyObservers();
    }

    public void downloadImage(AccountContext accountContext)
    {
        // Gives up after three download attempts
        if (this.downloadAttempts == 3) {
            return;
        }
        // Only DOWNLOAD_NOT_STARTED starts a download, so calls made while downloading, after the
        // download or with no image do nothing. If the state is set back to DOWNLOAD_NOT_STARTED
        // after each failure, calls one to three start downloads and the fourth returns at the
        // cap.
        if (this.imageState == ImageState.DOWNLOAD_NOT_STARTED)
        {
            // Counting and switching to IMAGE_DOWNLOADING before the download is started makes a
            // repeated call during the download a no-op.
            this.downloadAttempts += 1;
            setImageState(ImageState.IMAGE_DOWNLOADING);
            ErrorReport errorReport = new ErrorReport(this.imageData.label, null, null, imageData.archived);
            // The account context must be a SupportComponents whose message store is a
            // DownloadManager, or these casts throw ClassCastException.
            Downloader downloader = ((SupportComponents) accountContext).getMessageStore();
            Downloader.Scope scope = Downloader.Scope.INTERNAL_ONLY;
            DeviceManager localDownloadCallback = new DeviceManager(environment, (SupportComponents) accountContext, this.imageData.label);
            ImageCardDownloadListener techAmazonListener = new ImageCardDownloadListener(this, accountContext);

            ((DownloadManager) downloader).download(errorReport, scope, localDownloadCallback, techAmazonListener);
        }
    }
}
