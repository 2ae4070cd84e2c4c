/*
 * Maps the two link kinds to their lowercase strings. fromValue matches the exact, case-sensitive
 * string and returns null for anything else, including null.
 */
package app.conversation2;

public enum LinkType {
	CALL("call"),
	LINK("link");

	private String value;

	public static LinkType fromValue(String value) {
		for (LinkType type : values()) {
			if (type.getValue().equals(value)) {
				return type;
			}
		}
		return null;
	}

	private LinkType(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
}
