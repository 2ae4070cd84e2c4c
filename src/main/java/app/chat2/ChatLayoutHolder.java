/*
 * Keeps references to the conversation screen's views and applies visibility, padding, tint and
 * accessibility changes to them. The constructor looks up the reply box, skip bubble, error text
 * and network footer inside rootView and tunes the conversation list. Fields it does not set, such
 * as emptyView, messageList, searchInput, the icons, the overlays, bottomSheet and chatAdapter,
 * are assigned elsewhere and must be in place before the methods that read them run. The methods
 * change shared state in pairs: the skip bubble and its scroll listener, the bottom sheet and its
 * hide callback, and the accessibility importance of this view and of the parent
 * SupportChatHostFragment's container.
 */
package app.chat2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kaz.braunthermometer.R;

import java.io.File;
import java.util.Objects;

import app.adapter.OptionListAdapter;
import app.support.AppUtils;
import androidx.core.content.ContextCompat;
import app.conversation.task.InputRenderer;
import app.conversation.task.ProgressView;
import app.error.AttachmentError;
import app.install.Core;
import app.search.ConversationConfig;
import app.search.SupportChatHostFragment;
import app.sheet.ConversationBottomSheet;
import app.runtime.AppContext;
import app.runtime.ResultKt;
import app.util.ThemeHelper;
import androidx.core.view.ViewCompat;
import dialogs.AttachmentPickerController;
import ui.SnackbarUtils;
import ui.ThemeUtils;

/**
 * Holds the conversation UI
 */
public class ChatLayoutHolder implements ProgressView {

    /**
     * The constructor searches it for most child views; hideFromAccessibility and
     * restoreImportance switch its accessibility importance.
     */
    public View rootView;
    public View overlayTop;
    public View overlayBottom;
    public View collapsedView;
    public View expandedView;
    public View replyBoxLayout;
    public EditText searchInput;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView sendIcon;
    public ImageView attachmentIcon;
    public ImageView cameraIcon;
    public ImageView micIcon;
    public ImageView optionIcon;

    /**
     * detachBottomSheet sets it to null, after which setSheetExpanded does nothing until a new
     * sheet is assigned.
     */
    public ConversationBottomSheet bottomSheet;
    public BottomSheetBehavior bottomSheetBehavior;

    public RecyclerView conversationList;
    public RecyclerView messageList;
    public EditText messageEditText;
    public ImageButton sendButton;
    public ImageButton attachButton;
    public View scrollJumpButton;
    public TextView skipBubbleText;
    public LinearLayout skipBubble;
    public TextView errorText;
    public LinearLayout networkErrorFooter;
    public View contentView;
    public View footerView;
    public View headerView;

    public boolean isFullScreen;
    public boolean isCompact;
    public View emptyView;
    /**
     * Created lazily by the first showSkipBubble and then reused; it is added and removed along
     * with the skip bubble's visibility.
     */
    public RecyclerView.OnScrollListener scrollListener;

    /**
     * The observers in this package read it and cast it to ConversationInputRenderer.
     */
    public InputRenderer inputListener;
    /**
     * The shown code casts it to ChatFragment on each use, so it must be one.
     */
    public ConversationListener callbacks;

    public Context context;
    public Window window;
    public ConversationConfig chatConfig;

    /**
     * Null until assigned; the notify and refresh methods do nothing while it is null.
     */
    public ConversationAdapter chatAdapter;

    public OptionListAdapter attachmentHolder;
    /**
     * Replaced on each attach-button tap; dismissAttachmentPicker closes the current one.
     */
    public AttachmentPickerController attachmentPicker;

    public ChatLayoutHolder(Context context, Window window,
                     RecyclerView conversationList, View rootView,
                     View contentView, boolean isFullScreen, boolean isCompact,
                     View headerView, View footerView, ConversationConfig chatConfig,
                     InputRenderer inputListener,
                     ConversationListener callbacks) {
        this.context = context;
        this.isFullScreen = isFullScreen;
        this.isCompact = isCompact;
        this.window = window;
        this.conversationList = conversationList;

        // Any animator that is not a SimpleItemAnimator is left unchanged.
        RecyclerView.ItemAnimator itemAnimator = conversationList.getItemAnimator();
        // With change animations off, notifyItemRangeChanged rebinds rows in place instead of
        // cross-fading old and new views.
        if (itemAnimator instanceof androidx.recyclerview.widget.SimpleItemAnimator) {
            // disable change animations on the conversation list
            ((androidx.recyclerview.widget.SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        this.rootView = rootView;
        // The reply box children are looked up inside replyBoxLayout, so it must be found first.
        this.replyBoxLayout = rootView.findViewById(R.id.replyBoxLayout);
        messageEditText = replyBoxLayout.findViewById(R.id.hs__messageText);
        sendButton = replyBoxLayout.findViewById(R.id.hs__sendMessageBtn);
        attachButton = replyBoxLayout.findViewById(R.id.hs__addAttachmentBtn);

        int resId = ThemeUtils.getThemeResourceId(this.context, R.attr.hs__messageSendIcon);
        // mutate gives this button its own drawable state, so tinting it later does not alter
        // other drawables loaded from the same resource.
        sendButton.setImageDrawable(this.context.getResources().getDrawable(resId).mutate());
        scrollJumpButton = rootView.findViewById(R.id.scroll_jump_button);

        this.headerView = headerView;
        this.callbacks = callbacks;
        this.chatConfig = chatConfig;
        this.inputListener = inputListener;
        this.contentView = contentView;
        this.footerView = footerView;
        this.skipBubbleText = rootView.findViewById(R.id.skipBubbleTextView);
        this.skipBubble = rootView.findViewById(R.id.skipOuterBubble);
        this.errorText = rootView.findViewById(R.id.errorReplyTextView);

        this.networkErrorFooter = rootView.findViewById(R.id.networkErrorFooter);

        this.callbacks = callbacks;

    }



    /**
     * The bubble shows only when the sheet is not visible and the message is not blank; otherwise
     * it is hidden. Example: (false, a non-blank text) sets a new click listener and the text and
     * shows the bubble, while (true, anything) hides it.
     */
    public final void showSkipMessage(boolean bottomSheetVisible, String message) {
        if (!bottomSheetVisible && !AppUtils.isBlank(message)) {
            skipBubbleText.setOnClickListener(new SkipBubbleClickListener(this));
            skipBubbleText.setText(message);
            showSkipBubble();
        } else {
            hideSkipBubble();
        }
    }

    public final void dismissAttachmentPicker() {
        if (attachmentPicker != null) {
            attachmentPicker.dismissAll();
        }
    }

    /**
     * Both backgrounds are tinted from theme attributes before the bubble is shown. Removing the
     * listener before adding it keeps a single registration when this runs several times in a row.
     */
    public void showSkipBubble() {
        Drawable background = skipBubbleText.getBackground();
        ThemeHelper.tintDrawable(rootView.getContext(), background, (R.attr.hs__selectableOptionColor));

        background = skipBubble.getBackground();
        ThemeHelper.tintDrawable(rootView.getContext(), background, android.R.attr.windowBackground);

        skipBubble.setVisibility(View.VISIBLE);

        conversationList.removeOnScrollListener(scrollListener);

        if (scrollListener == null) {
            scrollListener = new SkipBubbleScrollListener(this);
        }

        conversationList.addOnScrollListener(scrollListener);
    }


    /**
     * A change covering the whole list (start 0, count equal to getMessageCount) calls notifyDataSetChanged.
     * Any other range is shifted by getLoadingOffset: start 3 with offset 1 becomes position 4.
     */
    public void onItemsChanged(int positionStart, int count) {
        if (chatAdapter == null) {
            return;
        }
        // Example: with 10 messages, (0, 10) redraws everything, while (2, 3) with a loading
        // offset of 1 marks positions 3 to 5.
        if (positionStart == 0 && count == chatAdapter.getMessageCount()) {
            chatAdapter.notifyDataSetChanged();
        } else {
            chatAdapter.notifyItemRangeChanged(positionStart + chatAdapter.getLoadingOffset(), count);
        }

    }

    /** Inserts count rows at message index positionStart, shifted by getLoadingOffset. */
    public void notifyItemsInserted(int positionStart, int count) {
        if (chatAdapter != null) {
            chatAdapter.notifyItemRangeInserted(positionStart + chatAdapter.getLoadingOffset(), count);
        }
    }

    /** Removes count rows from message index positionStart, shifted by getLoadingOffset. */
    public void notifyItemsRemoved(int positionStart, int count) {
        if (chatAdapter != null) {
            chatAdapter.notifyItemRangeRemoved(positionStart + chatAdapter.getLoadingOffset(), count);
        }
    }

    public void hideErrorText() {
        errorText.setVisibility(View.GONE);
    }


    public void hideNetworkErrorFooter() {
        networkErrorFooter.setVisibility(View.GONE);

    }

    public final void showMessageList() {
        // emptyView and messageList must already be assigned.
        if (emptyView.isShown())
            emptyView.setVisibility(View.GONE);
        if (!messageList.isShown()) {
            messageList.setVisibility(View.VISIBLE);
        }
    }


    public final void configureInputField() {
        // Plain text that may span several lines, with the first letter of each sentence
        // capitalised.
        messageEditText.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        messageEditText.setHint(R.string.hs__chat_hint);
    }

    /**
     * px passes through AppUtils.dpToPx and is truncated to int. Left, top and right padding
     * are kept as they are.
     */
    public final void applyBottomPadding(final View rootView, int px) {
        int dps = (int) app.util.AppUtils.dpToPx(context, px);
        rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), dps);
    }

    public void hideSkipBubble() {
        skipBubble.setVisibility(View.GONE);
        // Paired with showSkipBubble: the scroll listener is detached whenever the bubble is
        // hidden.
        conversationList.removeOnScrollListener(scrollListener);
    }

    /**
     * Returns the header to its idle state: the search field is hidden and cleared, the title
     * shown, the attachment and camera icons shown, the send and mic icons hidden and the keyboard
     * closed, then bottomSheet.refresh(true) runs, so bottomSheet must be non-null here.
     */
    public void showTextInput() {
        searchInput.setVisibility(View.GONE);
        titleView.setVisibility(View.VISIBLE);
        searchInput.setText("");
        sendIcon.setVisibility(View.GONE);
        attachmentIcon.setVisibility(View.VISIBLE);
        micIcon.setVisibility(View.GONE);
        cameraIcon.setVisibility(View.VISIBLE);
        hideKeyboard();
        bottomSheet.refresh(true);
    }

    public void applyDefaultPadding() {
        // Unlike applyBottomPadding, this sets left, top and right padding to zero and puts 12 dp
        // at the bottom.
        int dps = (int) app.util.AppUtils.dpToPx(context, 12.0F);
        conversationList.setPadding(0, 0, 0, dps);
    }

    public void hideReplyField() {
        // Clears all padding, then hides the reply box, the skip bubble and any open attachment
        // picker.
        conversationList.setPadding(0, 0, 0, 0);

        // reset fields
        replyBoxLayout.setVisibility(View.GONE);
        hideSkipBubble();
        dismissAttachmentPicker();
    }

    /**
     * Code 1 shows the no-internet text with the error icon. Code 2 shows the reconnecting text
     * with the progress bar in place of the icon. Any other code shows the footer and the icon but
     * keeps the text unchanged.
     */
    public void showNetworkError(int code) {
        networkErrorFooter.setVisibility(View.VISIBLE);

        TextView errorText = networkErrorFooter.findViewById(R.id.networkErrorFooterText);
        ProgressBar progressBar = networkErrorFooter.findViewById(R.id.networkErrorProgressBar);

        ImageView errorImage = networkErrorFooter.findViewById(R.id.networkErrorIcon);
        errorImage.setVisibility(View.VISIBLE);
        ThemeHelper.setTintedImage(context, errorImage, 2131231071, R.attr.hs__errorTextColor);
        progressBar.setVisibility(View.GONE);

        Resources r = context.getResources();

        switch (code) {
            case 1:
                errorText.setText(r.getString(R.string.hs__no_internet_error));
                break;

            case 2:
                errorText.setText(r.getString(R.string.hs__network_reconnecting_error));
                errorImage.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            default:

        }
    }

    /**
     * Types 2 to 4 pick a landscape or a portrait string, type 1 uses the same text in both
     * orientations, and any other type leaves an empty message. Landscape shows the message in a
     * cancelable dialog; portrait writes it to the inline error text and makes that visible.
     */
    public void showValidationError(int type) {
        boolean isLandScape = rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        String errorText = "";

        Resources resource = context.getResources();
        switch (type) {
            case 4:
                if (isLandScape) {
                    errorText = resource.getString(R.string.hs__landscape_date_input_validation_error);
                } else {
                    errorText = resource.getString(R.string.hs__date_input_validation_error);
                }
                break;

            case 3:
                if (isLandScape) {
                    errorText = resource.getString(R.string.hs__landscape_number_input_validation_error);
                } else {
                    errorText = resource.getString(R.string.hs__number_input_validation_error);
                }
                break;

            case 2:
                if (isLandScape) {
                    errorText = resource.getString(R.string.hs__landscape_email_input_validation_error);
                } else {
                    errorText = resource.getString(R.string.hs__email_input_validation_error);
                }
                break;

            case 1:
                errorText = resource.getString(R.string.hs__conversation_detail_error);
                break;

            default:
        }

        if (isLandScape) {
            AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
            builder.setTitle(resource.getString(R.string.hs__landscape_input_validation_dialog_title));
            builder.setCancelable(true);
            builder.setMessage(errorText);
            builder.setPositiveButton((android.R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.cancel();
                }
            });

            builder.create().show();
        } else {
            // The local string shadows the field, so the field is reached through this.
            this.errorText.setText(errorText);
            this.errorText.setVisibility(View.VISIBLE);
        }

    }


    public final void openAttachment(Intent urlIntent, File file) {
        // Any exception from startActivity, such as no installed app being able to handle the
        // intent, is shown as an attachment error snackbar on rootView.
        try {
            context.startActivity(urlIntent);
        } catch (Exception e) {
            Objects.requireNonNull(((Core) AppContext.platform).config.delegate);
            SnackbarUtils.showErrorType(AttachmentError.NO_APPS_FOR_OPENING_ATTACHMENT, rootView);
        }
    }

    /**
     * Hides the soft keyboard.
     */
    public void hideKeyboard() {
        ResultKt.hideKeyboard(context, messageEditText);
    }

    public void refreshAdapter() {
        if (chatAdapter != null) {
            chatAdapter.notifyDataSetChanged();
        }
    }

    /**
     * bottomSheet must be non-null. Each view is removed from its parent only if it is attached,
     * and the overlay view may be null.
     */
    public void detachBottomSheet() {
        // remove existing views
        if (ViewCompat.isAttachedToWindow(bottomSheet.sheetView)) {
            ((ViewGroup) bottomSheet.sheetView.getParent()).removeView(bottomSheet.sheetView);
        }

        if (bottomSheet.overlayView != null && ViewCompat.isAttachedToWindow(bottomSheet.overlayView)) {
            ((ViewGroup) bottomSheet.overlayView.getParent()).removeView(bottomSheet.overlayView);
        }

        bottomSheet = null;
    }

    /**
     * Does nothing unless both the behavior and the sheet are set. A value of true hides the sheet
     * through the behavior and detaches it once STATE_HIDDEN is reported; false detaches it at
     * once. Either way, accessibility is restored, the keyboard closed, the root bottom padding
     * set from 0 and the skip bubble hidden.
     */
    public void setSheetExpanded(boolean expanded) {
        if (bottomSheetBehavior != null && bottomSheet != null) {
            if (expanded) {
                // The behavior accepts STATE_HIDDEN only when it is hideable, so this must come
                // before setState.
                bottomSheetBehavior.setHideable(true);
                // Clearing first leaves the detach callback as the only entry in the sheet's list.
                bottomSheet.stateCallbacks.clear();
                bottomSheet.stateCallbacks.add(new BottomSheetBehavior.BottomSheetCallback() {
                    @Override
                    public void onSlide(View bottomSheet, float slideOffset) {
                    }

                    @Override
                    public void onStateChanged(View bottomSheet, int newState) {
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            detachBottomSheet();
                        }
                    }
                });
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                detachBottomSheet();
            }
            // These run in both branches, right after the detach or the setState call.
            restoreImportance();

            hideKeyboard();
            applyBottomPadding(rootView, 0);
            hideSkipBubble();
        }
    }


    public final void hideFromAccessibility() {
        // Hides this screen and the parent's container from accessibility services. In embedded
        // mode, the container's current importance is saved first so restoreImportance can put it
        // back; in full mode, restoreImportance resets the root container to AUTO. callbacks must
        // be a ChatFragment whose parent, if any, is a SupportChatHostFragment.
        if (rootView == null) {
            return;
        }
        rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);

        SupportChatHostFragment fragment = (SupportChatHostFragment) ((ChatFragment) callbacks).getParentFragment();
        if (fragment == null) {
            return;
        }
        if (fragment.isEmbedded) {
             if(fragment.embeddedContainer != null) {
                 fragment.embeddedContainerImportance = fragment.embeddedContainer.getImportantForAccessibility();
                 fragment.embeddedContainer.setImportantForAccessibility(
                         View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
             }

        } else {
            if(fragment.rootContainer != null) {
                 fragment.rootContainer.setImportantForAccessibility(
                         View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
             }
        }
    }


    public final void restoreImportance() {
        // Undoes hideFromAccessibility for this view and for the parent's container.
        if (rootView == null) {
            return;
        }
        rootView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);

        SupportChatHostFragment fragment = (SupportChatHostFragment) ((ChatFragment) callbacks).getParentFragment();
        if (fragment == null) {
            return;
        }

        if (fragment.isEmbedded) {
            if (fragment.embeddedContainer != null) {
                fragment.embeddedContainer.setImportantForAccessibility(
                        fragment.embeddedContainerImportance);
            }

        } else {
            if (fragment.rootContainer != null) {
                fragment.rootContainer.setImportantForAccessibility(
                        View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
            }
        }
    }

    /**
     * Called when the sheet reaches the expanded state. It hides the top overlay, gives the bottom
     * overlay a top-to-bottom gradient from a colour resource, shows the collapsed view, hides the
     * expanded view and hides the screen from accessibility.
     */
    public static void hideOverlay(ChatLayoutHolder chatLayoutHolder) {
        chatLayoutHolder.overlayTop.setVisibility(View.GONE);
        ThemeHelper.setGradientBackground(chatLayoutHolder.overlayBottom, ContextCompat.getColor(chatLayoutHolder.context,
                R.color.hs__color_40000000), 0,
                GradientDrawable.Orientation.TOP_BOTTOM);

        chatLayoutHolder.collapsedView.setVisibility(View.VISIBLE);
        chatLayoutHolder.expandedView.setVisibility(View.GONE);
        chatLayoutHolder.hideFromAccessibility();
    }


    /**
     * Called when the sheet collapses. It shows the top overlay with a bottom-to-top gradient,
     * brings back the message list and the idle header through showTextInput, shows the expanded
     * view, scrolls to position 0 and restores accessibility.
     */
    public static void showOverlay(ChatLayoutHolder chatLayoutHolder) {
        chatLayoutHolder.overlayTop.setVisibility(View.VISIBLE);
        ThemeHelper.setGradientBackground(chatLayoutHolder.overlayTop, ContextCompat
                .getColor(chatLayoutHolder.context, R.color.hs__color_40000000), 0,
                GradientDrawable.Orientation.BOTTOM_TOP);
        chatLayoutHolder.showMessageList();
        chatLayoutHolder.showTextInput();
        chatLayoutHolder.expandedView.setVisibility(View.VISIBLE);
        chatLayoutHolder.collapsedView.setVisibility(View.GONE);
        chatLayoutHolder.messageList.scrollToPosition(0);
        chatLayoutHolder.restoreImportance();

    }
}
