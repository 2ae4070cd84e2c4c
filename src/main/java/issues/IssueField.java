package issues;

import java.io.Serializable;

/** A custom issue field sent along with a new conversation: its key, value and options. */
public class IssueField implements Serializable {
    public final String key;
    public final String value;
    public final String[] options;

    public IssueField(String key, String value, String[] options) {
        this.key = key;
        this.value = value;
        this.options = options;
    }
}
