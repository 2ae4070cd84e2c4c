/*
 * A text message asking for typed input, held in an ExtendedLookupKey with its title, button
 * title, maximum length and attributes; required is fixed at construction.
 */
package app.conversation;

import app.environment.ChatEnvironment;
import app.core.AccountContext;
import app.lookup.ExtendedLookupKey;

public class TextWithTextInput extends TextMessage {
	public ExtendedLookupKey textInput;
	public final boolean required;

	public TextWithTextInput(String id, String conversationId, String body,
							long created, AuthorInfo author, String attrName,
							String attrt, boolean selected, String title,
							 String btnTitle, int maxLen, boolean required) {
		super(id, conversationId, body, created, author, MessageType.ADMIN_TEXT_WITH_TEXT_INPUT);
		this.textInput = new ExtendedLookupKey(attrName, selected, title,
								btnTitle, attrt, maxLen);
		this.required = required;
	}

	@Override
	public Object copy() {
		return new TextWithTextInput(this);
	}

	@Override
	public Message copyItem() {
		return new TextWithTextInput(this);
	}

	@Override
	public void updateFrom(Message message) {
		super.updateFrom(message);
		// Only the input object is taken over, by reference; required is final and keeps this
		// message's value.
		if (message instanceof TextWithTextInput) {
			this.textInput = ((TextWithTextInput)message).textInput;
		}
	}

	@Override
	public void attach(ChatEnvironment session, AccountContext ctx) {
		this.environment = session;
		this.accountContext = ctx;
		this.textInput.session = session;
	}

	@Override
	public TextMessage copyAsText() {
		return new TextWithTextInput(this);
	}

	public TextWithTextInput(TextWithTextInput that) {
		super(that);
		this.required = that.required;
		// A new ExtendedLookupKey is built from the other one, so the copy gets its own input
		// object.
		this.textInput = new ExtendedLookupKey(that.textInput);
	}
}
