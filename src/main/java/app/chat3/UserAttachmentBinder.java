/*
 * Renders attachments sent by the user. bindViewHolder maps the message's attachmentState to a set
 * of flags: row alpha, spinner, download button, attachment icon, retry button, click enablement,
 * text colours, caption and accessibility strings. It then applies those flags to the holder's
 * views. The holder, built in createViewHolder, tints its foreground, spinner and icon drawables
 * once. It also serves as the retry-button listener, sending retries to the adapter by row
 * position. Tapping the row itself goes through a fresh UserAttachmentClickListener, but only in
 * states that allow clicks.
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

import com.kaz.braunthermometer.R;

import app.conversation.BubbleState;
import app.conversation.FormMessage;
import app.conversation.Message;
import app.util.ThemeHelper;
import app.chat2.ConversationAdapter;
import ui.ThemeUtils;

public class UserAttachmentBinder extends MessageAdapter {
    public UserAttachmentBinder(Context context) {
        super(context);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Message message) {
        UserAttachmentViewHolder holderView = (UserAttachmentViewHolder) holder;
        FormMessage fileMessage = (FormMessage) message;
        // Defaults describe a normal, clickable row with the icon shown; each case below overrides
        // only what differs.
        float alpha = 1.0f;
        boolean showProgress;
        boolean enableClick = true;
        boolean showAttachmentIcon = true;
        int dateTextColor = ThemeUtils.getThemeColor(context, android.R.attr.textColorSecondary);
        int fileNameTextColor = ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary);
        boolean showDownloadButton = false;
        String fileSizeText = fileMessage.getFileSize();
        boolean showRetryButton = false;
        // Starts as the message's own date text; the failure and sending cases replace it with a
        // status string.
        String dateText = fileMessage.getText();
        // Holds the holder only in UNSENT_RETRYABLE; in every other state the retry button's
        // listener ends up null.
        UserAttachmentViewHolder onRetryClickListener = null;
        String attachmentInfo = "";
        String attachmentContainerContentDescription = "";
        String retryMessageDescription = "";

        switch (fileMessage.attachmentState) {
            // The only state with a retry button. The row is dimmed to 0.5 and not clickable, and
            // the date line turns into an error-coloured failure notice.
            case UNSENT_RETRYABLE:
                dateText = context.getResources().getString(R.string.hs__sending_fail_msg);
                dateTextColor = ThemeUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                attachmentContainerContentDescription = context.getString(R.string.hs__user_failed_message_voice_over);
                retryMessageDescription = context.getString(R.string.hs__retry_button_voice_over);
                alpha = 0.5f;
                showProgress = false;
                enableClick = false;
                showRetryButton = true;
                onRetryClickListener = holderView;
                attachmentInfo = context.getString(R.string.hs__attachment_name_voice_over, fileMessage.fileName, fileMessage.getFileSize());
                break;
            case UNSENT_NOT_RETRYABLE:
                // A rejected file type gets its own notice; other non-retryable failures reuse the
                // generic failure text.
                dateText =
                        fileMessage.fileTypeUnsupported
                                ? context.getString(R.string.hs__file_type_unsupported)
                                : context.getResources().getString(R.string.hs__sending_fail_msg);
                dateTextColor = ThemeUtils.getThemeColor(context, R.attr.hs__errorTextColor);
                attachmentContainerContentDescription = context.getString(R.string.hs__user_attachment_rejected_voice_over);
                attachmentInfo =  context.getString(R.string.hs__attachment_name_voice_over, fileMessage.fileName, fileMessage.getFileSize());
                alpha = 0.5f;
                showProgress = false;
                enableClick = false;
                break;
            // The row stays clickable here, so a tap reaches UserAttachmentClickListener and
            // starts the download. The icon is hidden in favour of the download button.
            case DOWNLOAD_NOT_STARTED:
                showProgress = false;
                showDownloadButton = true;
                showAttachmentIcon = false;
                attachmentContainerContentDescription = context.getString(R.string.hs__user_sent_message_voice_over, fileMessage.getSenderName());
                attachmentInfo =  context.getString(R.string.hs__attachment_not_downloaded_voice_over, fileMessage.fileName, fileMessage.getFileSize());
                break;
            case SENDING:
                fileSizeText = fileMessage.getFileSize();
                dateText = context.getResources().getString(R.string.hs__sending_msg);
                alpha = 0.5f;
                showProgress = true;
                enableClick = false;
                showAttachmentIcon = false;
                attachmentContainerContentDescription = context.getString(R.string.hs__user_sending_message_voice_over);
                break;
            // The only state that recolours the file name, to the accent colour. The row remains
            // clickable so the attachment can be opened.
            case SENT:
                showProgress = false;
                fileNameTextColor = ThemeUtils.getThemeColor(context, R.attr.colorAccent);
                attachmentContainerContentDescription = context.getString(R.string.hs__user_sent_message_voice_over, fileMessage.getSenderName());
                attachmentInfo = context.getString(R.string.hs__attachment_downloaded__voice_over, fileMessage.fileName);
                break;
            case DOWNLOADING:
                // The size line shows download progress instead of the file size while the spinner
                // runs.
                fileSizeText = fileMessage.getDownloadProgressText();
                showProgress = true;
                enableClick = false;
                showAttachmentIcon = false;
                attachmentContainerContentDescription = context.getString(R.string.hs__user_sent_message_voice_over, fileMessage.getSenderName());
                attachmentInfo = context.getString(R.string.hs__attachment_downloading_voice_over, fileMessage.fileName, fileMessage.getDownloadProgressText(), fileMessage.getFileSize());
                break;
            // Unlisted states get a dimmed, inert row with nothing extra shown and empty
            // accessibility strings.
            default:
                alpha = 0.5f;
                showProgress = false;
                enableClick = false;
                showAttachmentIcon = false;
        }

        BubbleState userMessageState = fileMessage.bubbleState;

        // Every indicator's visibility is set on each bind, so nothing carries over from a
        // recycled holder's previous state.
        setVisible(holderView.downloadButton, showDownloadButton);
        setVisible(holderView.attachmentIcon, showAttachmentIcon);
        setVisible(holderView.progressBar, showProgress);
        setVisible(holderView.retryButton, showRetryButton);
        setVisible(holderView.dateText, userMessageState.visible);

        holderView.messageLayout.setAlpha(alpha);
        holderView.fileNameText.setText(fileMessage.fileName);
        holderView.fileSizeText.setText(fileSizeText);
        holderView.fileNameText.setTextColor(fileNameTextColor);

        // Date text and colour are updated only when the date is visible; a hidden date keeps its
        // previous text, which is not shown.
        if (userMessageState.visible) {
            holderView.dateText.setText(dateText);
            holderView.dateText.setTextColor(dateTextColor);
        }

        if (showRetryButton) {
            holderView.retryButton.setOnClickListener(onRetryClickListener);
        } else {
            holderView.retryButton.setOnClickListener(null);
        }

        // Only SENT and DOWNLOAD_NOT_STARTED leave clicks enabled. Otherwise the listener is
        // cleared, so a recycled row cannot act on a stale message.
        if (enableClick) {
            holderView.messageLayout.setOnClickListener(new UserAttachmentClickListener(this, fileMessage));
        } else {
            holderView.messageLayout.setOnClickListener(null);
        }

        // Each of the three descriptions is set on every bind, even when empty, to overwrite a
        // recycled holder's old values.
        holderView.attachmentContainer.setContentDescription(attachmentContainerContentDescription);
        holderView.messageLayout.setContentDescription(attachmentInfo);
        holderView.retryButton.setContentDescription(retryMessageDescription);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.hs__msg_user_attachment_generic, parent, false);
        return new UserAttachmentViewHolder(view);

    }

    public final class UserAttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View messageLayout;
        public final View attachmentContainer;
        public final TextView fileNameText;
        public final TextView fileSizeText;
        public final View downloadButton;
        public final ProgressBar progressBar;
        public final ImageView attachmentIcon;
        public final TextView dateText;
        public final ImageView retryButton;

        public UserAttachmentViewHolder(View view) {
            super(view);
            messageLayout = view.findViewById(R.id.user_attachment_message_layout);
            attachmentContainer = view.findViewById(R.id.user_attachment_container);
            fileNameText = (TextView) view.findViewById(R.id.attachment_file_name);
            fileSizeText = (TextView) view.findViewById(R.id.attachment_file_size);
            downloadButton = view.findViewById(R.id.download_button);
            progressBar = (ProgressBar) view.findViewById(R.id.progress);
            attachmentIcon = (ImageView) view.findViewById(R.id.attachment_icon);
            dateText = (TextView) view.findViewById(R.id.date);
            retryButton = (ImageView) view.findViewById(R.id.user_message_retry_button);

            ImageView imageView = (ImageView) view.findViewById(R.id.hs_download_foreground_view);

            // The foreground view is looked up only for tinting and is not kept as a field.
            ThemeHelper.tintDrawable(context, imageView.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);
            ThemeHelper.tintDrawable(context, progressBar.getIndeterminateDrawable(),  R.attr.colorAccent);
            ThemeHelper.tintDrawable(context, attachmentIcon.getDrawable(),  R.attr.colorAccent);
        }

        @Override
        public void onClick(View v) {
            // The listener is copied to a local so the null check and the call use the same
            // reference.
            Listener scopedListener = listener;
            if (scopedListener != null) {
                // The adapter position is read at click time, not bind time, so it follows any
                // shifts in the list. It can be RecyclerView.NO_POSITION while the row is being
                // removed, and retryMessage receives it unchanged.
                int position = getAdapterPosition();
                ((ConversationAdapter) scopedListener).retryMessage(position);
            }
        }
    }

}
