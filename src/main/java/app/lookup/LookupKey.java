/*
 * Value key made of a name, secure flag, domain and path, with field-wise equality and a matching
 * hash code. All four fields are final. Equality compares the three strings through
 * AppUtils.areEqual, and hashCode maps a null string to 0.
 */
package app.lookup;

import app.support.AppUtils;

public class LookupKey {
    public final String name;
    public final boolean secure;
    public final String domain;
    public final String path;

    public LookupKey(String name, boolean secure, String domain, String path) {
        this.name = name;
        this.secure = secure;
        this.domain = domain;
        this.path = path;
    }

    /**
     * Copies all four final fields one for one; the strings are immutable, so sharing them between
     * the two keys is enough.
     */
    public LookupKey(LookupKey other) {
        this.name = other.name;
        this.secure = other.secure;
        this.domain = other.domain;
        this.path = other.path;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof LookupKey)) {
            return false;
        }
        LookupKey other = (LookupKey) obj;
        // The cheap boolean comparison runs first, and the string comparisons follow only when the
        // secure flags match.
        return (other.secure == this.secure &&
                AppUtils.areEqual(other.domain, this.domain) &&
                AppUtils.areEqual(other.path, this.path) &&
                AppUtils.areEqual(other.name, this.name));
    }

    @Override
    public int hashCode() {
        // Starts at 1 for secure and 0 otherwise, then folds in domain, path and name with
        // multiplier 31. A secure key with all three strings null gives 1, 31, 961 and finally
        // 29791.
        int result = secure ? 1 : 0;
        result = 31 * result + (domain == null ? 0 : domain.hashCode());
        result = 31 * result + (path == null ? 0 : path.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return result;
    }
}
