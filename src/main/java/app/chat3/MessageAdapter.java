package app.chat3;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.conversation.BubbleState;
import app.conversation.AttachmentMessage;
import app.conversation.Message;

import com.google.android.material.imageview.ShapeableImageView;
import com.kaz.braunthermometer.R;

import common.AttachmentPicker;
import helpers.TextLinkHelper;

import java.io.File;

/**
 * Makes and binds the chat list's rows for one kind of message. The conversation adapter sets
 * itself as listener before it asks for a row.
 */
public abstract class MessageAdapter {
    /** What the rows report taps to (the conversation adapter). */
    public interface Listener {
    }

    public final Context context;
    public Listener listener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public abstract RecyclerView.ViewHolder createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(RecyclerView.ViewHolder holder, Message message);

    /** The text a bubble shows: the message's text without surrounding blanks. */
    public CharSequence formatText(String text) {
        return text == null ? "" : text.trim();
    }

    /** What a row says to accessibility services: who wrote the message and when. */
    public String describe(Message message) {
        return message.getText();
    }

    /** What a file row says to accessibility services: the file's name and size. */
    public String describeFile(AttachmentMessage message) {
        return context.getString(R.string.hs__attachment_name_voice_over, message.fileName, message.getFileSize());
    }

    /** Shows the author's avatar once it is downloaded; until then the avatar is not shown. */
    public void loadAvatar(Message message, ShapeableImageView view) {
        String path = message.author != null ? message.author.localAvatarPath : null;
        if (path != null && new File(path).exists()) {
            view.setImageURI(Uri.fromFile(new File(path)));
            setVisible(view, true);
        } else {
            view.setImageDrawable(null);
            setVisible(view, false);
        }
    }

    /** Links the text's addresses and reports their taps to callback (null: no links). */
    public void setTextLinkCallback(TextView view, TextLinkHelper.Callback callback) {
        TextLinkHelper.setCallback(view, callback);
    }

    /** Links the text's addresses and reports their taps to a screenshot request's callback. */
    public void bindLinkCallback(TextView view, final AttachmentPicker.Callback callback) {
        TextLinkHelper.setCallback(view, new TextLinkHelper.Callback() {
            @Override
            public void onLinkTapped(String url) {
                callback.onPick(url);
            }

            @Override
            public void onLinkDismissed() {
                callback.onCancel();
            }
        });
    }

    /** Shows the bubble's time line when the bubble state says so. */
    public void bindDate(TextView view, BubbleState state, String date) {
        view.setText(date);
        setVisible(view, state.visible);
    }

    /** Picks the rounded or square bubble for the container. */
    public void applyBubbleState(View container, BubbleState state) {
        container.setBackgroundResource(state.rounded
                ? R.drawable.hs__chat_bubble_rounded : R.drawable.hs__chat_bubble_square);
    }

    /** A full-width row (card, image, attachment) takes the list's whole width. */
    public void applyFullWidth(ViewGroup.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    /** The card's layout: full width. */
    public void applyLayoutParams(ViewGroup.LayoutParams params) {
        applyFullWidth(params);
    }

    /** The image's layout: full width. */
    public void applyImageLayout(ViewGroup.LayoutParams params) {
        applyFullWidth(params);
    }

    /** A text bubble wraps its text. */
    public void applyTextLayout(ViewGroup.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Shows the view, or takes it out of the layout. */
    public void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
