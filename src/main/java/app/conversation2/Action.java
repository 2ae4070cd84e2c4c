package app.conversation2;

import app.common.Copyable;

import java.util.HashMap;
import java.util.Map;

/**
 * Equality rests on key alone, so two actions with the same key but different labels or attributes
 * count as equal.
 */
public class Action implements Copyable {

	public final String key;
	public final String label;
	public final LinkType kind;
	public final Map<String, String> attributes;
	public Long timestamp;
	/**
	 * The same values under the names the action card's tap reads them by (its link type, its
	 * attributes such as "url" or "phone_number", and its key). All are final and set beside the
	 * fields above, so the two names never part.
	 */
	public final LinkType type;
	public final Map<String, String> data;
	public final String actionId;

	public Action(String label, String key, LinkType kind, Map<String, String> attributes) {
		this.label = label;
		this.key = key;
		this.attributes = attributes;
		this.kind = kind;
		this.type = this.kind;
		this.data = this.attributes;
		this.actionId = this.key;
	}

	public Action(Action copy) {
		this.key = copy.key;
		this.label = copy.label;
		// Copies attributes into a new map so changes to the copy do not reach the source;
		// attributes must be non-null here.
		this.attributes = new HashMap<>(copy.attributes);
		this.kind = copy.kind;
		this.timestamp = copy.timestamp;
		this.type = this.kind;
		this.data = this.attributes;
		this.actionId = this.key;
	}

	@Override
	public Object copy() {
		return new Action(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null || !(obj instanceof Action)) {
			return false;
		}
		return ((Action) obj).key.equals(this.key);
	}
}
