/*
 * Feeds the chat RecyclerView one flat list of rows: an optional history-loading row at the top,
 * then the messages, then an optional agent-typing row and an optional conversation footer. The
 * position math rests on three flags held here: loadingState, typingVisible and conversationState.
 * Outside observers change these flags and then call the matching notify method. getItemViewType
 * picks a view type for each row, onCreateViewHolder builds holders from the shared
 * MessageViewFactory and registers this adapter as their callback, and onBindViewHolder fills
 * them. Row actions come back through the listener, which the action methods cast to ChatFragment
 * to reach its conversation controller.
 */
package app.chat2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.helpshift.support.widget.CSATView;
import com.kaz.braunthermometer.R;

import app.analytics.AnalyticsEventType;
import app.chat.ConversationController;
import app.chat.RetryMessageTask;
import app.chat3.FooterFactory;
import app.chat3.LoadingFactory;
import app.chat3.MessageAdapter;
import app.chat3.MessageViewFactory;
import app.chat3.TypingFactory;
import app.chat3.ViewType;
import app.conversation.task.ProgressView;
import app.conversation.ImageCardMessage;
import app.conversation.FileMessage;
import app.conversation.ImageMessage;
import app.conversation.TextMessage;
import app.conversation.AppReviewRequest;
import app.conversation.GroupedMessage;
import app.conversation.CsatBotMessage;
import app.conversation.CsatMessage;
import app.conversation.DateMessage;
import app.conversation.DividerMessage;
import app.conversation.FaqListMessage;
import app.conversation.LoadState;
import app.conversation.Message;
import app.conversation.ConversationFooterState;
import app.conversation.PublishIdMessage;
import app.conversation.RejectedResolutionMessage;
import app.conversation.ReopenRequest;
import app.conversation.ScreenshotMessage;
import app.conversation.ScreenshotRequest;
import app.conversation.FormMessage;
import app.conversation.UserTextMessage;
import app.conversation2.IssueConversation;
import app.environment.ChatEnvironment;
import app.error.AttachmentError;
import app.support.AppUtils;
import app.util.ThemeHelper;
import ui.SnackbarUtils;

import java.net.URI;
import java.util.HashMap;
import java.util.List;

public class ConversationAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements MessageAdapter.Listener, FooterFactory.Callbacks, LoadingFactory.Callbacks {
  /**
   * Holds the loading, footer and typing factories plus the message adapters for each type; it is
   * built once from the constructor's context.
   */
  public MessageViewFactory viewHolderFactory;
  /**
   * Stored as passed, not copied, so any change to this list must be followed by a notify call or
   * positions drift.
   */
  public List<Message> messages;
  /**
   * NONE means no footer row; any other value adds one row after the messages and the typing row.
   */
  public ConversationFooterState conversationState = ConversationFooterState.NONE;
  /**
   * When true, the typing row's left margin is set to the author avatar size.
   */
  public boolean showAvatar;
  /**
   * Counts the typing row; change it only through setTypingVisible so the insert or remove is
   * announced.
   */
  public boolean typingVisible = false;
  /**
   * Any value other than NONE puts a row at position 0; ConversationStatusObserver updates it.
   */
  public LoadState loadingState = LoadState.NONE;
  /**
   * The action methods below require this to be a ChatFragment, and they do nothing while it is
   * null.
   */
  public ConversationListener listener;

  public ConversationAdapter(
      Context context, List<Message> messages, boolean showAvatar, ConversationListener listener) {
    this.viewHolderFactory = new MessageViewFactory(context);
    this.messages = messages;
    this.showAvatar = showAvatar;
    this.listener = listener;
  }

  /**
   * Returns 1 while the history-loading row occupies position 0, else 0; every adapter position is
   * shifted by this before indexing messages.
   */
  public final int getLoadingOffset() {
    return (loadingState != LoadState.NONE) ? 1 : 0;
  }

  public int getMessageCount() {
    return messages.size();
  }

  /**
   * Maps an adapter position to a message index. For example, with the loading row shown, position
   * 3 reads messages.get(2). Callers must pass a position inside the message range.
   */
  public final Message getMessageAt(int position) {
    int pos = position - getLoadingOffset();
    return messages.get(pos);
  }

  /**
   * Shows the no-apps-for-attachment error snackbar on the layout root; the controller's progress
   * view is expected to be the ChatLayoutHolder.
   */
  public void showNoAppsForAttachment() {
    if (listener != null) {
      ChatFragment cf = (ChatFragment) listener;
      ProgressView pv = cf.conversationController.progressView;
      SnackbarUtils.showErrorType(
          AttachmentError.NO_APPS_FOR_OPENING_ATTACHMENT, ((ChatLayoutHolder) pv).rootView);
    }
  }

  /**
   * Reports a tapped deep link to analytics, tagged with identifiers of the conversation the
   * message belongs to. Nothing is tracked if the link has no scheme.
   */
  public void openDeepLink(String deepLink, Message message) {
    if (listener != null) {
      ChatFragment cf = (ChatFragment) listener;
      ConversationController cc = cf.conversationController;
      IssueConversation conversation = null;
      String scheme;
      // URI.create throws on malformed text, such as a string containing a space, and a relative
      // link like "example.com" yields a null scheme; both leave scheme null, so no event is sent.
      try {
        URI uri = URI.create(deepLink);
        if (uri != null) {
          scheme = uri.getScheme();
        } else {
          scheme = null;
        }
      } catch (Exception e) {
        scheme = null;
      }
      // The owning conversation is the one whose readTimestamp equals the message's
      // conversationId; if none matches, the event carries only the scheme and the link.
      Long conversationLocalId = message.conversationId;
      for (IssueConversation candidate : cc.conversationManager.getConversations()) {
        if (candidate.readTimestamp.equals(conversationLocalId)) {
          conversation = candidate;
          break;
        }
      }
      if (!AppUtils.isEmpty(scheme)) {
        HashMap<String, Object> data = new HashMap<>();
        if (conversation != null) {
          if (!AppUtils.isEmpty(conversation.email)) {
            data.put("preissue_id", conversation.email);
          }
          if (!AppUtils.isEmpty(conversation.issueId)) {
            data.put("issue_id", conversation.issueId);
          }
          if (AppUtils.isNotEmpty(conversation.issueId)) {
            data.put("acid", conversation.issueId);
          }
        }
        data.put("p", scheme);
        data.put("u", deepLink);
        cc.trackEvent(AnalyticsEventType.ADMIN_MESSAGE_DEEPLINK_CLICKED, data);
      }
    }
  }

  /**
   * Adds a single copy item to the long-press menu only when the text is non-empty; selecting it
   * hands the text to CopyTextMenuListener.
   */
  public void populateCopyMenu(final ContextMenu menu, final String text) {
    if (listener != null) {
      ChatFragment cf = (ChatFragment) listener;
      if (!AppUtils.isEmpty(text)) {
        menu.add(0, 0, 0, R.string.hs__copy)
            .setOnMenuItemClickListener(new CopyTextMenuListener(cf, text));
      }
    }
  }

  /**
   * index is an adapter position, so getMessageAt removes the loading offset before the lookup.
   * The retry runs as a RetryMessageTask submitted to the environment's parallel worker and
   * started there.
   */
  public void retryMessage(int index) {
    if (listener != null) {
      Message m = getMessageAt(index);
      ChatFragment chatFragment = (ChatFragment) listener;
      ConversationController cc = chatFragment.conversationController;
      ChatEnvironment environment = cc.environment;
      RetryMessageTask command = new RetryMessageTask(cc, m);
      environment.parallelWorker.submit(command).start();
    }
  }

  /**
   * Announces the typing row only on a real change, so repeated calls with the same value never
   * insert or remove twice. The flag is set before notifying so that getItemCount already reflects
   * the new count.
   */
  public void setTypingVisible(boolean visible) {
    if (typingVisible != visible) {
      typingVisible = visible;
      if (visible) {
        // Insert typing indicator after the messages
        int pos = getLoadingOffset() + messages.size();
        // For example, with the loading row shown and 5 messages the row goes in at position 6,
        // before any footer row.
        notifyItemRangeInserted(pos, 1);
      } else {
        // Remove typing indicator after the messages
        int pos = getLoadingOffset() + messages.size();
        notifyItemRangeRemoved(pos, 1);
      }
    }
  }

  @Override
  public int getItemCount() {
    // Rows = loading (0 or 1) + messages + footer (0 or 1) + typing (0 or 1). For example, a
    // loading row, 5 messages, typing and a footer give 1 + 5 + 1 + 1 = 8.
    int totalCount =
        getLoadingOffset()
            + getMessageCount()
            // include space for footer
            + (conversationState != ConversationFooterState.NONE ? 1 : 0)
            // include space for typing indicator
            + (typingVisible ? 1 : 0);
    return totalCount;
  }

  @Override
  public int getItemViewType(int position) {
    if (position < getLoadingOffset()) {
      return ViewType.HISTORY_LOADING_VIEW.key;
    }
    // otherwise following are the possible layouts in this order -
    // actual messages
    // typing indicator
    // manual footer
    else if (position < getLoadingOffset() + getMessageCount()) {
      Message m = getMessageAt(position);
      int viewType = -1;
      // Redaction is checked before class, so a redacted message of any type gets the admin or
      // user redacted view. In the instanceof chain the first matching class wins, and a message
      // that matches none maps to -1.
      if (m.isRedacted) {
        if (m.fromAdmin) {
          viewType = ViewType.ADMIN_REDACTED_MESSAGE.key;
        } else {
          viewType = ViewType.USER_REDACTED_MESSAGE.key;
        }
      } else if (m instanceof CsatBotMessage) {
        viewType = ViewType.USER_RSP_CSAT_BOT.key;
      } else if (m instanceof CsatMessage) {
        viewType = ViewType.ADMIN_CSAT_MESSAGE.key;
      } else if (m instanceof FaqListMessage) {
        viewType = ViewType.ADMIN_SUGGESTIONS_LIST.key;
      } else if (m instanceof app.conversation.OptionInputMessage) {
        viewType = ViewType.USER_SELECTABLE_OPTION.key;
      } else if (m instanceof ImageCardMessage) {
        viewType = ViewType.ACTION_CARD_MESSAGE.key;
      } else if (m instanceof app.conversation.OptionListMessage) {
        viewType = ViewType.USER_SMART_INTENT_MESSAGE.key;
      } else if (m instanceof TextMessage) {
        viewType = ViewType.ADMIN_TEXT_MESSAGE.key;
      } else if (m instanceof UserTextMessage) {
        viewType = ViewType.USER_TEXT_MESSAGE.key;
      } else if (m instanceof ScreenshotMessage) {
        viewType = ViewType.USER_SCREENSHOT_ATTACHMENT.key;
      } else if (m instanceof FormMessage) {
        viewType = ViewType.USER_ATTACHMENT_GENERIC.key;
      } else if (m instanceof ImageMessage) {
        viewType = ViewType.ADMIN_ATTACHMENT_IMAGE.key;
      } else if (m instanceof FileMessage) {
        viewType = ViewType.ADMIN_ATTACHMENT_GENERIC.key;
      } else if (m instanceof AppReviewRequest) {
        viewType = ViewType.REQUESTED_APP_REVIEW.key;
      } else if (m instanceof RejectedResolutionMessage) {
        viewType = ViewType.CONFIRMATION_REJECTED.key;
      } else if (m instanceof ScreenshotRequest) {
        viewType = ViewType.ADMIN_REQUEST_ATTACHMENT.key;
      } else if (m instanceof ReopenRequest) {
        viewType = ViewType.REQUEST_FOR_REOPEN.key;
      } else if (m instanceof DateMessage) {
        viewType = ViewType.SYSTEM_DATE.key;
      } else if (m instanceof DividerMessage) {
        viewType = ViewType.SYSTEM_DIVIDER.key;
      } else if (m instanceof PublishIdMessage) {
        viewType = ViewType.SYSTEM_PUBLISH_ID.key;
      } else if (m instanceof GroupedMessage) {
        viewType = ViewType.SYSTEM_CONVERSATION_REDACTED_MESSAGE.key;
      }
      return viewType;
    } else {
      // the possible index range after the messages is
      // 0 - typing indicator if visible, else manual footer
      // 1 - manual footer

      int index = position - (getLoadingOffset() + getMessageCount());
      // Example: with a loading row, 5 messages and typing shown, position 6 gives index 0 and the
      // typing row, and position 7 gives index 1 and the footer. With typing hidden, the footer
      // moves to index 0.
      boolean hasFooter = conversationState != ConversationFooterState.NONE;

      switch (index) {
        case 0:
          if (typingVisible) {
            return ViewType.AGENT_TYPING_FOOTER.key;
          } else if (hasFooter) {
            return ViewType.CONVERSATION_FOOTER.key;
          }
          break;

        case 1:
          if (hasFooter) {
            return ViewType.CONVERSATION_FOOTER.key;
          }
          break;
      }
    }
    // Reached for positions past the last row, or for an index that has no row to show.
    return -1;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
    // Loading row: NONE hides the whole container, LOADING shows only the progress view, and ERROR
    // shows only the error view.
    if (viewHolder.getItemViewType() == ViewType.HISTORY_LOADING_VIEW.key) {
      LoadingFactory.LoadingHolder holder = (LoadingFactory.LoadingHolder) viewHolder;
      boolean showContainer = true;
      boolean showProgress = false;
      boolean showError = false;
      switch (loadingState) {
        case NONE:
          showContainer = false;
          break;
        case LOADING:
          showProgress = true;
          break;
        case ERROR:
          showError = true;
          break;
        default:
          break;
      }
      holder.container.setVisibility(showContainer ? View.VISIBLE : View.GONE);
      holder.progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
      holder.errorView.setVisibility(showError ? View.VISIBLE : View.GONE);
    } else if (viewHolder.getItemViewType() == ViewType.CONVERSATION_FOOTER.key) {
      FooterFactory footerFactory = viewHolderFactory.footerFactory;
      FooterFactory.FooterHolder holder = (FooterFactory.FooterHolder) viewHolder;
      // The default text is the conversation-end message, used by START_NEW_CONVERSATION and by
      // any state without its own case.
      String message =
          footerFactory.context.getResources().getString(R.string.hs__conversation_end_msg);
      boolean showFooter = true;
      boolean showMessage = false;
      boolean showStartNew = false;
      boolean showCsat = false;
      boolean showArchival = false;
      boolean showAuthorMismatch = false;
      // Each state turns on a set of parts. For example, CSAT_RATING shows the confirmation text,
      // the start-new button and the rating view, while ARCHIVAL_MESSAGE shows the start-new
      // button with the archival reason and no message.
      switch (conversationState) {
        case NONE:
          showFooter = false;
          break;
        case CONVERSATION_ENDED_MESSAGE:
          message =
              footerFactory.context.getResources().getString(R.string.hs__confirmation_footer_msg);
          showMessage = true;
          break;
        case REJECTED_MESSAGE:
          message =
              footerFactory.context.getResources().getString(R.string.hs__conversation_rejected_status);
          showMessage = true;
          showStartNew = true;
          break;
        case START_NEW_CONVERSATION:
          showMessage = true;
          showStartNew = true;
          break;
        case CSAT_RATING:
          message =
              footerFactory.context.getResources().getString(R.string.hs__confirmation_footer_msg);
          showMessage = true;
          showStartNew = true;
          showCsat = true;
          break;
        case ARCHIVAL_MESSAGE:
          showStartNew = true;
          showArchival = true;
          break;
        case AUTHOR_MISMATCH:
          showStartNew = true;
          showAuthorMismatch = true;
          break;
        case REDACTED_STATE:
          showStartNew = true;
          break;
        default:
          showMessage = true;
          break;
      }
      if (showFooter) {
        holder.footerLayout.setVisibility(View.VISIBLE);
        if (showMessage) {
          holder.footerMessage.setText(message);
          holder.footerMessage.setVisibility(View.VISIBLE);
        } else {
          holder.footerMessage.setVisibility(View.GONE);
        }
        if (showStartNew) {
          holder.startNewConversationLayout.setVisibility(View.VISIBLE);
          holder.startNewConversationButton.setOnClickListener(holder);
        } else {
          holder.startNewConversationLayout.setVisibility(View.GONE);
          holder.startNewConversationLayout.setOnClickListener(null);
        }
        if (showCsat) {
          holder.csatView.setVisibility(View.VISIBLE);
          holder.csatView.setCSATListener(holder);
        } else {
          // Before the rating view is hidden, any dialog it has open is dismissed so that it does
          // not stay on screen once the footer changes state.
          CSATView csatView = holder.csatView;
          Dialog dialog = csatView.p;
          if (dialog != null && dialog.isShowing()) {
            csatView.p.dismiss();
          }
          holder.csatView.setVisibility(View.GONE);
          holder.csatView.setCSATListener(null);
        }
        if (showArchival) {
          holder.footerReasonText.setVisibility(View.VISIBLE);
          holder.footerReasonText.setText(R.string.hs__issue_archival_message);
        } else if (showAuthorMismatch) {
          holder.footerReasonText.setVisibility(View.VISIBLE);
          holder.footerReasonText.setText(R.string.hs__new_conversation_footer_generic_reason);
        } else {
          holder.footerReasonText.setVisibility(View.GONE);
        }
      } else {
        holder.footerLayout.setVisibility(View.GONE);
      }
    } else if (viewHolder.getItemViewType() == ViewType.AGENT_TYPING_FOOTER.key) {
      TypingFactory typingFactory = viewHolderFactory.typingFactory;
      TypingFactory.TypingHolder holder = (TypingFactory.TypingHolder) viewHolder;
      // Typing row: with avatars shown, the left margin becomes the avatar size and the other
      // three margins are kept as they were.
      if (showAvatar) {
        ViewGroup.MarginLayoutParams layoutParams =
            (ViewGroup.MarginLayoutParams) holder.typingContainer.getLayoutParams();
        layoutParams.setMargins(
            (int) typingFactory.context.getResources().getDimension(R.dimen.hs__author_avatar_size),
            layoutParams.topMargin,
            layoutParams.rightMargin,
            layoutParams.bottomMargin);
      }
    } else {
      // Every other row is a message, bound by the adapter the factory returns for its view type.
      Message msg = getMessageAt(position);
      viewHolderFactory.forType(viewHolder.getItemViewType()).bindViewHolder(viewHolder, msg);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    // Loading and footer holders get this adapter as their callbacks. Views are inflated with
    // attachToRoot false because the RecyclerView attaches them itself.
    if (viewType == ViewType.HISTORY_LOADING_VIEW.key) {
      LoadingFactory loadingFactory = viewHolderFactory.loadingFactory;
      loadingFactory.callbacks = this;
      View view =
          android.view.LayoutInflater.from(
              parent.getContext()).inflate(R.layout.hs__history_loading_view_layout, parent, false);
      viewHolder = loadingFactory.new LoadingHolder(view);
    } else if (viewType == ViewType.CONVERSATION_FOOTER.key) {
      FooterFactory footerFactory = viewHolderFactory.footerFactory;
      footerFactory.callbacks = this;
      View view =
          android.view.LayoutInflater.from(
              parent.getContext()).inflate(R.layout.hs__messages_list_footer, parent, false);
      viewHolder = footerFactory.new FooterHolder(view);
    } else if (viewType == ViewType.AGENT_TYPING_FOOTER.key) {
      TypingFactory typingFactory = viewHolderFactory.typingFactory;
      View view =
          LayoutInflater.from(typingFactory.context).inflate(R.layout.hs__msg_agent_typing, parent, false);
      // The typing bubble's background is tinted with the theme's admin bubble background colour
      // attribute.
      ThemeHelper.tintDrawable(
          typingFactory.context,
          view.findViewById(R.id.agent_typing_container).getBackground(),
          R.attr.hs__chatBubbleAdminBackgroundColor);
      viewHolder = typingFactory.new TypingHolder(view);
    } else {
      // Setting this adapter as the listener routes the message adapter's row actions back here.
      MessageAdapter adapter = viewHolderFactory.forType(viewType);
      adapter.listener = this;
      viewHolder = adapter.createViewHolder(parent);
    }

    return viewHolder;
  }
}
