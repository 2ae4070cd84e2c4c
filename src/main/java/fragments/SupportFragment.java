package fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import app.attachment.ConversationInfo;
import app.chat2.ChatFragment;
import app.chat2.SearchFragment;
import app.presenter.ChatPresenter;
import app.search.SupportChatHostFragment;
import app.viewstate.AttachmentState;

import com.kaz.braunthermometer.R;

/**
 * The support screen with the attachment picker: the chat and new-conversation screens (its
 * children) ask it to pick a file, and the picked file goes to the asking screen's attachment
 * field. The bundle says what is picked: key_attachment_type 1 an image, 2 a video, 3 any
 * document; key_attachment_mode and key_refers_id (the screenshot request answered) are kept
 * with the pick.
 */
public class SupportFragment extends SupportChatHostFragment {
    /** Request code of the picker's answer. */
    public static final int PICK_ATTACHMENT = 0x4853;
    /** The bundle of the pick under way; null while none is. */
    public Bundle pendingPick;
    /** Argument saying which screen the support screen opens with. */
    public static final String KEY_SUPPORT_MODE = "support_mode";
    /** Argument: the publish id of the FAQ section asked for (FAQ section mode). */
    public static final String KEY_SECTION_PUBLISH_ID = "sectionPublishId";
    public static final int MODE_CONVERSATION = 1;
    public static final int MODE_FAQ_SECTION = 2;
    /** Leads the screens shown in this screen's flow container. */
    public ChatPresenter chatPresenter;

    /** The screen is only the flow container its child screens are put in. */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout flow = new FrameLayout(inflater.getContext());
        flow.setId(R.id.flow_fragment_container);
        return flow;
    }

    /** Puts up the screen the mode asks for, unless a restored one is already there. */
    @Override
    public void populateResults() {
        chatPresenter = new ChatPresenter(getContext(), getChildFragmentManager(), arguments);
        if (getChildFragmentManager().findFragmentById(R.id.flow_fragment_container) != null) {
            return;
        }
        int mode = arguments != null ? arguments.getInt(KEY_SUPPORT_MODE, MODE_CONVERSATION) : MODE_CONVERSATION;
        if (mode == MODE_FAQ_SECTION) {
            chatPresenter.showFaqSection();
        } else {
            chatPresenter.showConversationScreen();
        }
    }

    /** Opens the system's file picker for the bundle's attachment type. */
    public void launchAttachmentPicker(Bundle bundle) {
        pendingPick = bundle;
        int type = bundle.getInt("key_attachment_type", 1);
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type == 1 ? "image/*" : type == 2 ? "video/*" : "*/*");
        startActivityForResult(intent, PICK_ATTACHMENT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_ATTACHMENT || pendingPick == null) {
            return;
        }
        Bundle pick = pendingPick;
        pendingPick = null;
        Uri uri = resultCode == android.app.Activity.RESULT_OK && data != null ? data.getData() : null;
        for (Fragment child : getChildFragmentManager().getFragments()) {
            AttachmentState state = null;
            if (child instanceof ChatFragment && ((ChatFragment) child).conversationController != null) {
                state = ((ChatFragment) child).conversationController.attachmentState;
            } else if (child instanceof SearchFragment && ((SearchFragment) child).viewModel != null) {
                state = ((SearchFragment) child).viewModel.attachmentState;
            }
            if (state == null) {
                continue;
            }
            if (uri != null) {
                state.setAttachment(new ConversationInfo(uri.toString(), pick.getInt("key_attachment_type", 1)));
            }
            state.setPending(false);
        }
    }
}
