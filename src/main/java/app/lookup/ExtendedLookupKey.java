/*
 * Extends LookupKey with a locale, a version and a mutable session reference, and supports copying
 * through Copyable. The copy constructor duplicates every field, including the session reference,
 * and copy() returns such a duplicate. Equality adds matching version and locale to the base key's
 * four checks; the session is not compared.
 */
package app.lookup;

import app.common.Copyable;
import app.environment.ChatEnvironment;
import app.support.AppUtils;

public class ExtendedLookupKey extends LookupKey implements Copyable {
    public final String locale;
    public final int version;
    /**
     * The only non-final field; it is carried over by the copy constructor but plays no part in
     * equality.
     */
    public ChatEnvironment session;

    public ExtendedLookupKey(String name, boolean secure, String domain, String path, String locale, int version) {
        super(name, secure, domain, path);
        this.locale = locale;
        this.version = version;
    }

    public ExtendedLookupKey(ExtendedLookupKey other) {
        super((LookupKey) other);
        this.locale = other.locale;
        this.version = other.version;
        this.session = other.session;
    }

    @Override
    public Object copy() {
        return new ExtendedLookupKey(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ExtendedLookupKey)) {
            return false;
        }
        ExtendedLookupKey other = (ExtendedLookupKey) obj;
        // Version and locale are checked here, and super.equals then checks the inherited name,
        // secure flag, domain and path.
        return (other.version == this.version &&
                AppUtils.areEqual(other.locale, this.locale) &&
                super.equals(obj));
    }
}
