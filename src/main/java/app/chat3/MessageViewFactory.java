package app.chat3;

import android.content.Context;
import android.util.SparseArray;

/**
 * The chat list's row makers: one MessageAdapter per message row type (keyed by ViewType.key), and
 * the loading, footer and typing rows the conversation adapter makes itself.
 */
public class MessageViewFactory {
    public final LoadingFactory loadingFactory;
    public final FooterFactory footerFactory;
    public final TypingFactory typingFactory;
    public final SparseArray<MessageAdapter> adapters = new SparseArray<>();

    public MessageViewFactory(Context context) {
        loadingFactory = new LoadingFactory();
        footerFactory = new FooterFactory(context);
        typingFactory = new TypingFactory(context);
        adapters.put(ViewType.ADMIN_TEXT_MESSAGE.key, new AdminTextMessageBinder(context));
        adapters.put(ViewType.USER_TEXT_MESSAGE.key, new UserTextBinder(context));
        adapters.put(ViewType.ADMIN_ATTACHMENT_IMAGE.key, new AdminImageMessageBinder(context));
        adapters.put(ViewType.ADMIN_ATTACHMENT_GENERIC.key, new AdminAttachmentAdapter(context));
        adapters.put(ViewType.USER_ATTACHMENT_GENERIC.key, new UserAttachmentBinder(context));
        adapters.put(ViewType.USER_SCREENSHOT_ATTACHMENT.key, new ScreenshotStatusAdapter(context));
        adapters.put(ViewType.ADMIN_REQUEST_ATTACHMENT.key, new ScreenshotRequestAdapter(context));
        adapters.put(ViewType.REQUESTED_APP_REVIEW.key, new ReviewRequestAdapter(context));
        adapters.put(ViewType.ADMIN_CSAT_MESSAGE.key, new AdminCsatAdapter(context));
        adapters.put(ViewType.ACTION_CARD_MESSAGE.key, new ActionCardAdapter(context));
        adapters.put(ViewType.SYSTEM_DATE.key, new SystemMessageAdapter(context));
        adapters.put(ViewType.SYSTEM_DIVIDER.key, new ConversationDividerAdapter(context));
        adapters.put(ViewType.SYSTEM_PUBLISH_ID.key, new PublishIdAdapter(context));
        adapters.put(ViewType.SYSTEM_CONVERSATION_REDACTED_MESSAGE.key, new RedactedMessageBinder(context));
    }

    /** The adapter of a message row type; null for a type no adapter makes. */
    public MessageAdapter forType(int viewType) {
        return adapters.get(viewType);
    }
}
