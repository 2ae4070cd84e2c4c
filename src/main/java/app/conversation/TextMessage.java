/*
 * Plain admin text message and base for richer text types; subclasses override copyAsText so that
 * copy and copyItem return their own subtype.
 */
package app.conversation;

public class TextMessage extends Message {
	public TextMessage(String id, String conversationId, String body,
					   long created, AuthorInfo author) {
		super(conversationId, body, created, author, true,
				MessageType.ADMIN_TEXT);
		this.id = id;
	}

	public TextMessage(String id, String conversationId, String body,
					   long created, AuthorInfo author, MessageType type) {
		super(conversationId, body, created, author, true,
				type);
		this.id = id;
	}

	@Override
	public Object copy() {
		return this.copyAsText();
	}

	@Override
	public Message copyItem() {
		return this.copyAsText();
	}

	public TextMessage copyAsText() {
		return new TextMessage(this);
	}

	@Override
	public boolean isVisible() {
		// Bot control messages and their subclasses are hidden; every other text message is shown.
		return !(this instanceof BotControlMessage);
	}

	public TextMessage(TextMessage that) {
		super(that);
	}
}
