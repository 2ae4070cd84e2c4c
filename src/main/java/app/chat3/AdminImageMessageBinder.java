/*
 * Renders an image attachment in an admin message row. createViewHolder inflates the row, and the
 * holder tints its download overlay and spinner once. bindViewHolder then turns the message's
 * downloadState into the row's look: overlay, spinner and download-button visibility, image alpha,
 * caption text, tap handlers and accessibility descriptions. The image is loaded through
 * ImageLoader with a placeholder drawable, from no path, the thumbnail path or the full image path
 * depending on state. Taps on the download button and on the image share one
 * ChatOptionClickListener, which is built fresh on each bind.
 */
package app.chat3;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.kaz.braunthermometer.R;

import app.conversation.ImageMessage;
import app.conversation.Message;
import app.util.ThemeHelper;
import app.image.ImageLoader;
import app.support.AppUtils;
import text.Strings;

public class AdminImageMessageBinder extends MessageAdapter {

    public AdminImageMessageBinder(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Message message) {
        AdminImageViewHolder adminImageViewHolder = (AdminImageViewHolder) holder;
        ImageMessage imageMessage = (ImageMessage) message;

        boolean showDownloadButton;
        boolean showProgress;
        // The caption starts as the plain file size; only IMAGE_DOWNLOADING swaps it for the
        // name-and-size text from getImageSizeText.
        String fileSizeText = imageMessage.getFileSize();
        // Stays empty in the default branch, so states outside the four listed ones leave the
        // image with an empty description.
        String contentDescription = "";
        // Also controls the visibility of the download overlay
        boolean adjustImageAlpha = true;
        // Cleared only while the full image is downloading, so the image ignores taps until the
        // download finishes.
        boolean showTouchEvent = true;
        // Stays null in the default branch and for the not-started and thumbnail-downloading
        // states, so ImageLoader is given no path for them.
        String imagePath = null;

        // THUMBNAIL_DOWNLOADING falls through to DOWNLOAD_NOT_STARTED, so a thumbnail still
        // loading is shown exactly like one not yet requested, with the download button offered.
        switch (imageMessage.downloadState){
            case DOWNLOAD_NOT_STARTED:
            case THUMBNAIL_DOWNLOADING:
                imagePath = null;
                showDownloadButton = true;
                showProgress = false;
                contentDescription = context.getString(R.string.hs__image_not_downloaded_voice_over, imageMessage.getFileSize());
                break;
            case THUMBNAIL_DOWNLOADED:
                imagePath = imageMessage.getThumbnailPath();
                showDownloadButton = true;
                showProgress = false;
                contentDescription = context.getString(R.string.hs__image_not_downloaded_voice_over, imageMessage.getFileSize());
                break;
            case IMAGE_DOWNLOADING:
                showDownloadButton = false;
                showProgress = true;
                showTouchEvent = false;
                imagePath = imageMessage.getThumbnailPath();
                fileSizeText = getImageSizeText(imageMessage);
                contentDescription = context.getString(R.string.hs__image_downloading_voice_over, imageMessage.getFileName(), imageMessage.getFileSize());
                break;
            case IMAGE_DOWNLOADED:
                imagePath = imageMessage.getImagePath();
                adjustImageAlpha = false;
                showProgress = false;
                showDownloadButton = false;
                contentDescription = context.getString(R.string.hs__image_downloaded_voice_over);
                break;
            // Any other state keeps the dimmed image and visible overlay and shows the spinner,
            // with no download button, a null path and an empty description.
            default:
                showDownloadButton = false;
                showProgress = true;
        }

        // The overlay container follows adjustImageAlpha rather than its own flag, so it is hidden
        // only for IMAGE_DOWNLOADED.
        setVisible(adminImageViewHolder.downloadContainer, adjustImageAlpha);
        setVisible(adminImageViewHolder.progressBar, showProgress);
        setVisible(adminImageViewHolder.downloadButton, showDownloadButton);

        // Both branches set alpha because holders are recycled. A row that last showed a dimmed
        // image (0.25) must be restored to 1 when rebound to a downloaded one.
        if (adjustImageAlpha) {
            adminImageViewHolder.imageView.setAlpha(0.25f);
        } else {
            adminImageViewHolder.imageView.setAlpha(1f);
        }

        // Forced visible on every bind, so the caption shows in every state, including
        // IMAGE_DOWNLOADED.
        setVisible(adminImageViewHolder.fileSizeText, true);
        ImageLoader.getInstance().display(imagePath, adminImageViewHolder.imageView, context.getResources().getDrawable(R.drawable.hs__image_placeholder), null);
        adminImageViewHolder.fileSizeText.setText(fileSizeText);
        ChatOptionClickListener tagAndDownloadClickListener = new ChatOptionClickListener(this, imageMessage);

        // Setting null in the else branches drops a listener left on a recycled view by an earlier
        // binding, which would otherwise still fire.
        if (showDownloadButton) {
            adminImageViewHolder.downloadButton.setOnClickListener(tagAndDownloadClickListener);
        } else {
            adminImageViewHolder.downloadButton.setOnClickListener(null);
        }

        if (showTouchEvent) {
            adminImageViewHolder.imageView.setOnClickListener(tagAndDownloadClickListener);
        } else {
            adminImageViewHolder.imageView.setOnClickListener(null);
        }

        adminImageViewHolder.imageView.setContentDescription(contentDescription);
        // The outer layout gets the generic describe() summary, while the image itself carries the
        // state-specific description set above.
        adminImageViewHolder.messageLayout.setContentDescription(describe(imageMessage));

        // Only full-width messages touch the container's layout params here; other messages leave
        // them as they are.
        if (imageMessage.isFullWidth()) {
            applyImageLayout(adminImageViewHolder.messageContainer.getLayoutParams());
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hs__msg_attachment_image, parent, false);
        return new AdminImageViewHolder(view);
    }

    /**
     * With a non-blank file name, passes the name and "/" to Strings.joinPath and appends the size
     * to the result. A blank name, such as "  ", yields the size alone.
     */
    private String getImageSizeText(ImageMessage imageMessage) {
        String fileSizeText;
        if (!AppUtils.isBlank(imageMessage.getFileName())) {
            fileSizeText = Strings.joinPath(imageMessage.getFileName(), "/").append(imageMessage.getFileSize()).toString();
        } else {
            fileSizeText = imageMessage.getFileSize();
        }
        return fileSizeText;
    }

    /**
     * Caches the row's views. The inner class reads the outer binder's context to tint the
     * download foreground drawable and the spinner's indeterminate drawable from theme attributes
     * once, when the holder is created, rather than on each bind.
     */
    public final class AdminImageViewHolder extends RecyclerView.ViewHolder {
        public final ShapeableImageView imageView;
        public final View downloadButton;
        public final View downloadContainer;
        public final View messageContainer;
        public final View messageLayout;
        public final ProgressBar progressBar;
        public final TextView fileSizeText;

        public AdminImageViewHolder(View view) {
            super(view);
            messageLayout = view.findViewById(R.id.admin_image_message_layout);
            imageView = (ShapeableImageView) view.findViewById(R.id.admin_attachment_imageview);
            downloadButton = view.findViewById(R.id.download_button);
            downloadContainer = view.findViewById(R.id.download_progressbar_container);
            progressBar = (ProgressBar) view.findViewById(R.id.download_attachment_progressbar);
            fileSizeText = (TextView) view.findViewById(R.id.attachment_file_size);
            messageContainer = view.findViewById(R.id.admin_image_attachment_message_container);

            // Looked up only so its drawable can be tinted; it is not kept as a field.
            ImageView imageView1 = (ImageView) view.findViewById(R.id.hs_download_foreground_view);

            ThemeHelper.tintDrawable(context, imageView1.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);
            ThemeHelper.tintDrawable(context, progressBar.getIndeterminateDrawable(), R.attr.colorAccent);
        }
    }
}
