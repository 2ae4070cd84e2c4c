/*
 * Base for local system entries: each gets a fixed system author and is visible unless a subclass
 * overrides isVisible.
 */
package app.conversation;

public abstract class SystemMessage extends Message {
	public SystemMessage(String conversationId, String title, long timestamp,
						 MessageType messageType) {
		super(conversationId, title, timestamp,
				new AuthorInfo("mobile", "", AuthorInfo.AuthorType.SYSTEM),
				false, messageType);
	}

	public SystemMessage(SystemMessage that) {
		super(that);
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
