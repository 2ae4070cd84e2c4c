/*
 * Wraps a satisfaction-survey form, built from the constructor's arguments, in a text message.
 */
package app.conversation;

import app.lookup.CsatForm;
import java.util.List;

public class CsatMessage extends TextMessage {
	public CsatForm csatForm;

	public CsatMessage(String id, String conversationId, String body,
					   long created, AuthorInfo author, String title,
					   boolean submitted, String desc, String status, String btnTitle,
					   boolean enable, String field, List<CsatForm.Option> options,
					   CsatForm.Callback callback) {
		super(id, conversationId, body, created, author, MessageType.ADMIN_CSAT_MESSAGE);
		this.csatForm = new CsatForm(title, submitted, desc, status, btnTitle, enable,
						field, options, callback);
	}

	@Override
	public Object copy() {
		return new CsatMessage(this);
	}

	@Override
	public void updateFrom(Message that) {
		super.updateFrom(that);

		if (that instanceof CsatMessage) {
			// Takes the other message's form object itself, so both messages then share it; the
			// copy constructor instead builds a new CsatForm.
			this.csatForm = ((CsatMessage)that).csatForm;
		}
	}

	@Override
	public TextMessage copyAsText() {
		// Delegates to copyItem, whose covariant CsatMessage return keeps the subtype when the
		// message is copied as text.
		return this.copyItem();
	}

	@Override
	public CsatMessage copyItem() {
		return new CsatMessage(this);
	}

	public CsatMessage(CsatMessage that) {
		super(that);
		this.csatForm = new CsatForm(that.csatForm);
	}
}
