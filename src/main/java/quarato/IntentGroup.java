/*
 * Base for named intent groups, holding a key and an enabled flag.
 */
package quarato;

public abstract class IntentGroup {
    public final boolean enabled;
    public final String key;

    public IntentGroup(String key, boolean enabled) {
        this.key = key;
        this.enabled = enabled;
    }
}
