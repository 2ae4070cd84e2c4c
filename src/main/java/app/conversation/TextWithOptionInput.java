/*
 * A text message offering options, built into a SectionGroup from the constructor's arguments,
 * with an int selectedOption that starts at 0.
 */
package app.conversation;

import app.lookup.SectionGroup;
import java.util.List;

public class TextWithOptionInput extends TextMessage {
	public SectionGroup optionInput;
	public int selectedOption;

	public TextWithOptionInput(String id, String conversationId, String body,
							   long created, AuthorInfo author, String title,
							   boolean selected, String attrName,
							   String attrt, List<SectionGroup.Section> sections,
							   SectionGroup.Style cb) {
		super(id, conversationId, body, created, author, MessageType.ADMIN_TEXT_WITH_OPTION_INPUT);
		this.optionInput = new SectionGroup(title, selected, attrName, attrt, sections, cb);
	}

	@Override
	public Object copy() {
		return new TextWithOptionInput(this);
	}

	@Override
	public Message copyItem() {
		return new TextWithOptionInput(this);
	}

	@Override
	public void updateFrom(Message that) {
		super.updateFrom(that);

		if (that instanceof TextWithOptionInput) {
			TextWithOptionInput msg = (TextWithOptionInput)that;
			// The other message's SectionGroup is taken by reference; the copy constructor instead
			// builds a new one, so copies do not share option state.
			this.optionInput = msg.optionInput;
			this.selectedOption = msg.selectedOption;
		}
	}

	@Override
	public TextMessage copyAsText() {
		return new TextWithOptionInput(this);
	}

	public TextWithOptionInput(TextWithOptionInput that) {
		super(that);
		this.optionInput = new SectionGroup(that.optionInput);
	    this.selectedOption = that.selectedOption;
	}
}
