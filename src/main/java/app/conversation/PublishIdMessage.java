/*
 * System entry that records whether it was published; unlike the date and divider entries it keeps
 * the conversation id it is given.
 */
package app.conversation;

public class PublishIdMessage extends SystemMessage {
	public boolean published;

		public PublishIdMessage(String conversationId, String title, long timestamp,
					boolean published) {
		super(conversationId, title, timestamp, MessageType.SYSTEM_PUBLISH_ID);
		this.published = published;
	}

	@Override
	public Object copy() {
		return new PublishIdMessage(this);
	}

	@Override
	public Message copyItem() {
		return new PublishIdMessage(this);
	}

	public PublishIdMessage(PublishIdMessage that) {
		super(that);
		this.published = that.published;
	}
}
