/*
 * Holds a copyable conversation record: title, label, body, archived flag, update time and an
 * owning Action. A copy duplicates the owner through Action's copy constructor, which gives it its
 * own attribute map. Equality rests only on the owners' keys, so conversations with different
 * titles are equal when their owners share a key.
 */
package app.conversation2;

import app.common.Copyable;

public class Conversation implements Copyable {

	public final String title;
	public final String label;
	public String body;
	public final boolean archived;
	public Long updatedAt;
	public final Action owner;

	public Conversation(String identifier, String label, boolean archived, Action owner) {
		this.title = identifier;
		this.label = label;
		this.archived = archived;
		this.owner = owner;
	}

	public Conversation(Conversation copy) {
		this.title = copy.title;
		this.label = copy.label;
		this.body = copy.body;
		this.archived = copy.archived;
		this.owner = new Action(copy.owner);
		this.updatedAt = copy.updatedAt;
	}

	@Override
	public Object copy() {
		return new Conversation(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null || !(obj instanceof Conversation)) {
			return false;
		}
		return ((Conversation) obj).owner.equals(this.owner);
	}
}
