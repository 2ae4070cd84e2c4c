/*
 * Handles the result of an image card's download. A failure sets the card back to
 * DOWNLOAD_NOT_STARTED and, unless the error code is non-retriable, starts the download again
 * through the card. A success marks the card IMAGE_DOWNLOADED, puts the local file path in its
 * image data's body and saves the card.
 */
package app.conversation;

import app.core.AccountContext;
import app.core.SupportComponents;
import app.network.NetworkErrorCodes;
import app.request2.EventCallback;

public class ImageCardDownloadListener implements EventCallback
{
    public final ImageCardMessage message;
    public final AccountContext accountContext;

    public ImageCardDownloadListener(ImageCardMessage receivedActionMessage, AccountContext accountContext)
    {
        this.message = receivedActionMessage;
        this.accountContext = accountContext;
    }

    @Override
    public void onError(String path, int errorCode)
    {
        this.message.setImageState(ImageCardMessage.ImageState.DOWNLOAD_NOT_STARTED);
        // Retry unless the error code is one that is not worth retrying
        if (!NetworkErrorCodes.nonRetriableStatusCodes.contains(Integer.valueOf(errorCode))) {
            // Each retriable failure starts one more download through the card, with this
            // listener's account context.
            this.message.downloadImage(this.accountContext);
        }
    }

    @Override
    public void onMessage(String path, String filePath, String details)
    {
        this.message.setImageState(ImageCardMessage.ImageState.IMAGE_DOWNLOADED);
        this.message.imageData.body = filePath;
        ((SupportComponents) accountContext).getConversationHandler().save(this.message);
    }

    @Override
    public void onProgress(String key, int percent) {}
}
