/*
 * Renders a file-attachment message as a bubble whose file name, size label, icon, progress
 * spinner and download button follow the message's download state. createViewHolder inflates the
 * bubble, and the holder tints its drawables once when it is built. bindViewHolder runs on every
 * bind: it works out every visual flag from the state first and then applies them all, so a
 * recycled holder does not keep the icon, spinner or button visibility of the message it showed
 * before. Taps on the bubble go to a DownloadClickListener built for the message being bound.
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

import app.conversation.FileMessage;
import app.conversation.Message;
import app.support.AppUtils;
import app.util.ThemeHelper;
import ui.ThemeUtils;

public class AdminAttachmentAdapter extends MessageAdapter {
    public AdminAttachmentAdapter(final Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(final ViewGroup parent) {
        final View view = LayoutInflater.from(context).inflate(R.layout.hs__msg_attachment_generic, parent, false);
        return new AttachmentViewHolder(view);
    }

    @Override
    public void bindViewHolder(final RecyclerView.ViewHolder holder, final Message msg) {
        final AttachmentViewHolder vh = (AttachmentViewHolder) holder;
        final FileMessage fileMessage = (FileMessage) msg;
        // The file name starts in the theme's primary text colour, and only the DOWNLOADED case
        // switches it to the accent colour; the colour is set again on every bind.
        int fileNameColor = ThemeUtils.getThemeColor(context, android.R.attr.textColorPrimary);

        String fileSize = fileMessage.getFileSize();

        String contentDescription = "";
        boolean showProgress = false;
        boolean showDownloadButton = false;
        // The icon is shown by default, but every case except DOWNLOADED clears this flag, so only
        // a downloaded file shows its icon.
        boolean showIcon = true;

        switch (fileMessage.downloadState) {
            case DOWNLOADED:
                fileNameColor = ThemeUtils.getThemeColor(context, R.attr.colorAccent);
                contentDescription = context.getString(R.string.hs__attachment_downloaded__voice_over, fileMessage.fileName);
                break;
            case DOWNLOADING:
                showProgress = true;
                showIcon = false;
                String progressText = fileMessage.getProgressText();
                // While downloading, the size label becomes progress text, a slash and the total
                // size; for example progress text P and size S give "P/S". Blank progress text
                // leaves just the total size.
                if (!AppUtils.isBlank(progressText)) {
                    fileSize = progressText + "/" + fileMessage.getFileSize();
                }
                // The spoken description passes the progress text as it is, even when the visible
                // label fell back to the total size.
                contentDescription = context.getString(R.string.hs__attachment_downloading_voice_over, fileMessage.fileName, fileMessage.getProgressText(), fileMessage.getFileSize());
                break;
            case DOWNLOAD_NOT_STARTED:
                showDownloadButton = true;
                showIcon = false;
                contentDescription = context.getString(R.string.hs__attachment_not_downloaded_voice_over, fileMessage.fileName, fileMessage.getFileSize());
                break;
            // Any other state hides the icon, spinner and button, leaves the description empty and
            // keeps the primary text colour.
            default:
                showIcon = false;
                break;
        }
        setVisible(vh.downloadButton, showDownloadButton);
        setVisible(vh.icon, showIcon);
        setVisible(vh.progress, showProgress);

        vh.fileName.setText(fileMessage.fileName);
        vh.fileSize.setText(fileSize);
        vh.fileName.setTextColor(fileNameColor);

        // A new listener is attached on each bind, so a tap acts on the message now bound rather
        // than on one the holder showed earlier.
        vh.message.setOnClickListener(new DownloadClickListener(this, fileMessage));

        vh.message.setContentDescription(contentDescription);

        // The outer layout gets its own description from describeFile, while the inner bubble
        // carries the description for the current state.
        vh.layout.setContentDescription(describeFile(fileMessage));

        // Only full-width messages have the bubble's layout params passed through applyFullWidth.
        if (fileMessage.isFullWidth()) {
            applyFullWidth(vh.message.getLayoutParams());
        }
    }

    /**
     * Caches each view lookup once per holder, so binds do not repeat findViewById; as an inner
     * class it reads the enclosing adapter's context for theme lookups.
     */
    public final class AttachmentViewHolder extends RecyclerView.ViewHolder {
        public final View layout;
        public final TextView fileName;
        public final TextView fileSize;
        public final View message;
        public final View downloadButton;
        public final ProgressBar progress;
        public final ImageView icon;


        public AttachmentViewHolder(final View view) {
            super(view);
            layout = view.findViewById(R.id.admin_attachment_message_layout);
            fileName = (TextView) view.findViewById(R.id.attachment_file_name);
            fileSize = (TextView) view.findViewById(R.id.attachment_file_size);
            message = view.findViewById(R.id.admin_message);
            downloadButton = view.findViewById(R.id.download_button);
            progress = (ProgressBar) view.findViewById(R.id.progress);
            icon = (ImageView) view.findViewById(R.id.attachment_icon);

            // Tints are applied here rather than in bind, so they run once per holder. The
            // download foreground and the bubble background take the media background attribute,
            // and the spinner and icon take the accent colour.
            ImageView downloadFGView = (ImageView) view.findViewById(R.id.hs_download_foreground_view);
            ThemeHelper.tintDrawable(context, downloadFGView.getDrawable(), R.attr.hs__chatBubbleMediaBackgroundColor);
            ThemeHelper.tintDrawable(context, message.getBackground(), R.attr.hs__chatBubbleMediaBackgroundColor);
            ThemeHelper.tintDrawable(context, progress.getIndeterminateDrawable(), R.attr.colorAccent);
            ThemeHelper.tintDrawable(context, icon.getDrawable(), R.attr.colorAccent);
        }
    }
}
