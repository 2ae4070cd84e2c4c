/*
 * Renders a screenshot the user sent, with its image, status text, progress spinner, retry button
 * and accessibility labels, all chosen from the send state. bindViewHolder first works out every
 * value in a switch on sendState and then applies them together. It sets or clears both click
 * listeners on every bind, so a recycled holder never keeps the previous message's actions. Retry
 * taps go through the holder to the conversation adapter by position, and taps on a sent image
 * that has a local path open it through FileOpenClickListener.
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

import app.chat2.ConversationAdapter;
import app.conversation.Message;
import app.conversation.ScreenshotMessage;
import app.image.ImageLoader;
import app.util.PathUtils;
import app.util.ThemeHelper;
import ui.ThemeUtils;

public class ScreenshotStatusAdapter extends MessageAdapter {
    public ScreenshotStatusAdapter(final Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.hs__msg_screenshot_status, parent, false);
        return new ScreenshotStatusViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final Message msg) {
        final ScreenshotStatusViewHolder vh = (ScreenshotStatusViewHolder) holder;
        ScreenshotMessage screenshotMessage = (ScreenshotMessage) msg;

        String screenShotPath = screenshotMessage.getScreenshotPath();

        // Every state except SENT sets half opacity to dim the image; sent images stay fully
        // opaque.
        float imageOpacity = 1f;

        String errorText = null;
        String contentDescription = "";
        String contentDescriptionPrefix = "";

        View.OnClickListener retryButtonListener = null;

        int errorTextColor = ThemeUtils.getThemeColor(context, android.R.attr.textColorSecondary);

        boolean canOpenAttachment = false;
        boolean showRetryButton = false;
        // The spinner shows unless a case turns it off; in SENT it stays only while there is no
        // local path.
        boolean showProgressBar = true;

        switch (screenshotMessage.sendState) {
            case SENDING: {
                errorText = context.getResources().getString(R.string.hs__sending_msg);
                contentDescriptionPrefix = context.getString(R.string.hs__user_sending_message_voice_over);
                imageOpacity = .5f;
                break;
            }
            case UNSENT_NOT_RETRYABLE: {
                showProgressBar = false;
                errorTextColor = ThemeUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                if (screenshotMessage.fileTypeUnsupported) {
                    errorText = context.getString(R.string.hs__file_type_unsupported);
                } else {
                    errorText = context.getResources().getString(R.string.hs__sending_fail_msg);
                }
                contentDescriptionPrefix = context.getString(R.string.hs__user_failed_message_voice_over);
                imageOpacity = .5f;
                break;
            }
            case UNSENT_RETRYABLE: {
                showRetryButton = true;
                showProgressBar = false;
                errorTextColor = ThemeUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                // The holder itself is the retry listener, and its onClick asks the conversation
                // adapter to retry by row position.
                retryButtonListener = vh;
                errorText = context.getResources().getString(R.string.hs__sending_fail_msg);
                contentDescriptionPrefix = context.getString(R.string.hs__user_failed_message_voice_over);
                imageOpacity = .5f;
                break;
            }
            case SENT: {
                // A sent screenshot with no local path keeps spinning and cannot be opened. Once a
                // path exists, the spinner hides and a tap opens the file.
                showProgressBar = PathUtils.isEmptyPath(screenShotPath);
                contentDescription = context.getString(R.string.hs__image_downloaded_voice_over);
                canOpenAttachment = !showProgressBar;
                // For sent messages the status text comes from getText rather than a fixed string.
                errorText = screenshotMessage.getText();
                contentDescriptionPrefix = context.getString(R.string.hs__user_sent_message_voice_over, screenshotMessage.getSentTime());
                break;
            }
            // Any other state dims the image, hides the spinner and leaves the status text null.
            default:
                imageOpacity = .5f;
                showProgressBar = false;
                break;
        }

        // Whether the status line shows depends on bubbleState, not on the send state; when it is
        // hidden, the computed text and colour are not applied.
        boolean showErrorText = screenshotMessage.bubbleState.visible;
        boolean showImage = !PathUtils.isEmptyPath(screenShotPath);

        // The loader is called even when the path is empty, with the permission placeholder
        // drawable as the third argument; showImage then hides the image view in that case.
        ImageLoader.getInstance().display(screenShotPath, vh.image, context.getResources().getDrawable(R.drawable.hs__marshmallow_permission_placeholder), null);

        vh.image.setAlpha(imageOpacity);


        setVisible(vh.image, showImage);

        vh.date.setVisibility(View.VISIBLE);
        if (showErrorText) {
            vh.date.setText(errorText);
            vh.date.setTextColor(errorTextColor);
        }
        setVisible(vh.date, showErrorText);
        setVisible(vh.progress, showProgressBar);
        setVisible(vh.retryButton, showRetryButton);

        // The retry listener is cleared when no retry button is shown, so a recycled holder cannot
        // trigger a retry for a message that does not allow one.
        if (showRetryButton) {
            vh.retryButton.setOnClickListener(retryButtonListener);
        } else {
            vh.retryButton.setOnClickListener(null);
        }

        if (canOpenAttachment) {
            vh.image.setOnClickListener(new FileOpenClickListener(this, screenshotMessage));
        } else {
            vh.image.setOnClickListener(null);
        }

        // The layout carries the state prefix, while the image gets the downloaded description
        // only in the SENT case and an empty one otherwise.
        vh.layout.setContentDescription(contentDescriptionPrefix);
        vh.image.setContentDescription(contentDescription);
    }

    public final class ScreenshotStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View layout;
        public final ProgressBar progress;
        public final ShapeableImageView image;
        public final TextView date;
        public final ImageView retryButton;

        public ScreenshotStatusViewHolder(final View v) {
            super(v);
            layout = v.findViewById(R.id.user_image_message_layout);
            progress = (ProgressBar) v.findViewById(R.id.upload_attachment_progressbar);
            image = (ShapeableImageView) v.findViewById(R.id.user_attachment_imageview);
            date = (TextView) v.findViewById(R.id.date);
            retryButton = (ImageView) v.findViewById(R.id.user_message_retry_button);
            // The spinner is tinted with the accent colour once, when the holder is built.
            ThemeHelper.tintDrawable(context, progress.getIndeterminateDrawable(), R.attr.colorAccent);
        }

        @Override
        public void onClick(final View view) {
            if (listener != null) {
                // The position is read when the tap happens, so it reflects where the row
                // currently sits in the adapter.
                int position = getAdapterPosition();
                ((ConversationAdapter) listener).retryMessage(position);
            }
        }
    }
}
