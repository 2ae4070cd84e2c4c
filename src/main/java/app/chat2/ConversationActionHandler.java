/*
 * Renders the new-conversation screen's events. It keeps the form, progress and card views it is
 * given, shows toasts and snackbars, and routes navigation through the host. Each navigation
 * method casts host to SearchFragment and acts through its flow presenter, so host must be one;
 * exit also needs that fragment's parent to be a SupportChatHostFragment.
 */
package app.chat2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.kaz.braunthermometer.R;

import java.util.ArrayList;
import java.util.Objects;

import app.chat.NewConversationRenderer;
import app.error.ErrorType;
import app.presenter.ChatPresenter;
import app.fragment.FragmentTransactions;
import app.attachment.ConversationInfo;
import app.search.AttachmentPreviewFragment;
import app.search.ConversationConfig;
import app.search.SupportChatHostFragment;
import app.search.SearchResultFragment;
import ui.SnackbarUtils;

/**
 * Applies new conversation screen actions to its views.
 */
public class ConversationActionHandler implements NewConversationRenderer {
    public final Context context;
    public final TextInputLayout nameLayout;
    public final TextInputEditText nameInput;
    public final TextInputLayout emailLayout;
    public final TextInputEditText emailInput;
    public final TextInputLayout phoneLayout;
    public final TextInputEditText phoneInput;
    public final ProgressBar progressBar;
    public final ImageView sendIcon;
    public final TextView titleText;
    public final TextView timeText;
    public final CardView cardView;
    public final ImageButton closeButton;
    public final View rootView;
    /**
     * Held as the ChatHost type but cast to SearchFragment before use.
     */
    public final ChatHost host;
    public final ConversationConfig config;

    public ConversationActionHandler(Context context, TextInputLayout nameLayout, TextInputEditText nameInput,
                              TextInputLayout emailLayout, TextInputEditText emailInput,
                              TextInputLayout phoneLayout, TextInputEditText phoneInput,
                              ProgressBar progressBar, ImageView sendIcon, TextView titleText,
                              TextView timeText,
                              CardView cardView,
                              ImageButton closeButton,
                              View rootView, ChatHost host,
                              ConversationConfig config) {

        this.context = context;
        this.nameLayout = nameLayout;
        this.nameInput = nameInput;
        this.emailLayout = emailLayout;
        this.emailInput = emailInput;
        this.phoneLayout = phoneLayout;
        this.phoneInput = phoneInput;
        this.progressBar = progressBar;
        this.sendIcon = sendIcon;
        this.titleText = titleText;
        this.timeText = timeText;
        this.cardView = cardView;
        this.closeButton = closeButton;
        this.rootView = rootView;
        this.host = host;
        this.config = config;

    }

    /**
     * toString drops any styling spans the resource text carries.
     */
    public final String getText(int id) {
        return context.getText(id).toString();
    }

    @Override
    public void showConversationStartedMessage() {
        Toast.makeText(context, context.getResources().getText(R.string.hs__conversation_started_message), Toast.LENGTH_SHORT).show();
    }

    public final void setLayoutError(TextInputLayout layout, CharSequence error) {
        // A null or empty error turns the error off; a non-empty one such as "Enter a valid email"
        // enables it before the text is set.
        layout.setErrorEnabled(!TextUtils.isEmpty(error));
        layout.setError(error);
    }

    @Override
    public void showError(ErrorType errorType) {
        SnackbarUtils.showErrorType(errorType, rootView);
    }

    @Override
    public void showConversation() {
        SearchFragment host = (SearchFragment) this.host;
        host.getFlowPresenter().showConversationScreen();
    }

    @Override
    public void exit() {
        SearchFragment host = (SearchFragment) this.host;
        ((SupportChatHostFragment) host.getParentFragment()).closeSupport();
    }

    @Override
    public void showAttachmentPreview(ConversationInfo conversationInfo) {
        // The bundle fixes mode 2, attachment type 1 and a null refers id. Type 1 is also written
        // onto the given conversationInfo, so the caller's object changes too.
        FlowFragment host = (SearchFragment) this.host;
        Objects.requireNonNull(host);
        Bundle bundle = new Bundle();
        bundle.putInt("key_attachment_mode", 2);
        bundle.putString("key_refers_id", null);
        bundle.putInt("key_attachment_type", 1);
        conversationInfo.attachmentType = 1;
        host.getFlowPresenter().showAttachmentPreview(conversationInfo, bundle,
                AttachmentPreviewFragment.LaunchSource.ATTACHMENT_DRAFT);
    }

    @Override
    public void onConversationCreated(long markedAsRead) {
        SearchFragment host = (SearchFragment) this.host;
        // When the host is not resumed, the event is dropped here and no screen opens.
        if (host.isResumed()) {
            host.getFlowPresenter().openCreatedConversation();
        }
    }

    @Override
    public void showSearchResults(ArrayList messages) {
        FlowFragment host = (SearchFragment) this.host;
        Objects.requireNonNull(host);
        Bundle bundle = new Bundle();
        // putParcelableArrayList requires the list's elements to be Parcelable.
        bundle.putParcelableArrayList("search_fragment_results", messages);
        ChatPresenter presenter = host.getFlowPresenter();
        androidx.fragment.app.FragmentManager fragmentManager = presenter.fragmentManager;
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        fragment.presenter = presenter;
        // The results fragment shares the host's presenter and replaces the content of
        // flow_fragment_container under the tag HSSearchResultFragment.
        FragmentTransactions.replaceFragment(fragmentManager, R.id.flow_fragment_container, fragment,
                "HSSearchResultFragment", false);
    }

}
