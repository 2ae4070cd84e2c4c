/*
 * Date header entry in a conversation, with a flag for whether it falls on today.
 */
package app.conversation;

public class DateMessage extends SystemMessage {
	public boolean isToday;

	public DateMessage(String title, long createdAt,
					   boolean isToday) {
		super("", title, createdAt, MessageType.SYSTEM_DATE);

		this.isToday = isToday;
	}

	@Override
	public Object copy() {
		return new DateMessage(this);
	}

	@Override
	public Message copyItem() {
		return new DateMessage(this);
	}

	@Override
	public boolean equals(Object o) {
		// Equality rests only on createdAt: two headers with the same timestamp are equal whatever
		// their title or isToday, and any other type is unequal.
		if (o instanceof DateMessage) {
			return ((DateMessage)o).createdAt.equals(this.createdAt);
		}
		return false;
	}

	public DateMessage(DateMessage that) {
		super(that);
		this.isToday = that.isToday;
	}
}
