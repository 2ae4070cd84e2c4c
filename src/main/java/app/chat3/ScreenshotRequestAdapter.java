/*
 * Renders an admin request for a screenshot by inflating the layout and binding the formatted
 * request text, an attach button, a themed bubble, an optional date and the avatar. Whether an
 * attachment can be sent is worked out from the configured allowed MIME types. That result is
 * cached on the message's screenshotSent field, so later binds reuse it instead of scanning again.
 * Taps on the attach button go to AttachmentClickListener, and links inside the request text go to
 * ScreenshotCallback.
 */
package app.chat3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.kaz.braunthermometer.R;
import app.util.ThemeHelper;
import app.conversation.BubbleState;
import app.conversation.Message;
import app.conversation.ScreenshotRequest;
import java.util.Iterator;

public class ScreenshotRequestAdapter extends MessageAdapter {

    public ScreenshotRequestAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        View view = android.view.LayoutInflater.from(parent.getContext()).inflate(R.layout.hs__msg_request_screenshot, parent,
                false);
        return new ScreenshotRequestViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, Message message) {
        ScreenshotRequestAdapter.ScreenshotRequestViewHolder viewHolder = (ScreenshotRequestAdapter.ScreenshotRequestViewHolder) holder;
        final ScreenshotRequest screenshotRequest = (ScreenshotRequest) message;
        viewHolder.requestText.setText(formatText(screenshotRequest.body));
        boolean canSendAttachmentWithScreenshotRequest;

        // A null screenshotSent means the check has not run yet for this message. Types
        // ["application/pdf", "image/png"] give true at the second entry, ["text/plain"] gives
        // false, and an empty list gives false.
        if (screenshotRequest.screenshotSent == null) {
            canSendAttachmentWithScreenshotRequest = false;
            Iterator<String> types = screenshotRequest.environment.configStore.getAllowedMimeTypes().iterator();
            while (types.hasNext()) {
                String type = types.next();
                if (type.startsWith("image/") || type.equals("*/*")) {
                    canSendAttachmentWithScreenshotRequest = true;
                    break;
                }
            }
            // The result is stored on the message, so every later bind takes the else branch and
            // keeps this value.
            screenshotRequest.screenshotSent = canSendAttachmentWithScreenshotRequest;
        } else {
            canSendAttachmentWithScreenshotRequest = screenshotRequest.screenshotSent;
        }

        // The button needs both conditions: a request already marked requested hides it even when
        // images are allowed.
        final boolean needsAttachButton = !screenshotRequest.requested && canSendAttachmentWithScreenshotRequest;

        setVisible(viewHolder.attachButton, needsAttachButton);
        final BubbleState bubble = screenshotRequest.bubbleState;
        int drawable = bubble.rounded ? R.drawable.hs__chat_bubble_rounded : 2131231053;
        ThemeHelper.setBackgroundAttr(
                context,
                viewHolder.adminMessage,
                drawable,
                R.attr.hs__chatBubbleAdminBackgroundColor
        );
        if (bubble.visible) {
            viewHolder.dateText.setText(screenshotRequest.getDate());
        }
        setVisible(viewHolder.dateText, bubble.visible);
        // The listener is attached even when the button is hidden; AttachmentClickListener
        // re-checks requested and awaitingAction before acting.
        viewHolder.attachButton.setOnClickListener(new AttachmentClickListener(this, screenshotRequest));

        // Link taps inside the request text are routed to ScreenshotCallback, which carries this
        // request.
        bindLinkCallback(viewHolder.requestText, new ScreenshotCallback(this, screenshotRequest));

        viewHolder.messageLayout.setContentDescription(describe(screenshotRequest));
        loadAvatar(screenshotRequest, viewHolder.avatarImage);
    }

    /**
     * Caches the screenshot row's child views and tints the admin bubble once, when the holder is
     * created.
     */
    public final class ScreenshotRequestViewHolder extends RecyclerView.ViewHolder {

        public final View messageLayout;
        public final TextView requestText;
        public final Button attachButton;
        public final LinearLayout adminMessage;
        public final TextView dateText;
        public final ShapeableImageView avatarImage;

        public ScreenshotRequestViewHolder(View view) {
            super(view);
            messageLayout = view.findViewById(R.id.agent_screenshot_request_message_layout);
            requestText = (TextView) view.findViewById(R.id.admin_attachment_request_text);
            attachButton = (Button) view.findViewById(R.id.admin_attach_screenshot_button);
            adminMessage = (LinearLayout) view.findViewById(R.id.admin_message);
            dateText = (TextView) view.findViewById(R.id.admin_date_text);
            avatarImage = (ShapeableImageView) view.findViewById(R.id.avatar_image_view);
            // Tints the existing background with the admin bubble colour attribute when the holder
            // is built, before any bind runs.
            ThemeHelper.tintDrawable(
                    ScreenshotRequestAdapter.this.context,
                    adminMessage.getBackground(),
                    R.attr.hs__chatBubbleAdminBackgroundColor
            );
        }
    }
}
