/*
 * Checked exception whose message constructor fails at once, through Preconditions.checkNotEmpty,
 * when given an empty message.
 */
package app.component;

import com.google.android.gms.common.internal.Preconditions;

public class DetailException extends Exception {
    @Deprecated
    public DetailException() {
    }

    public DetailException(String str) {
        super(str);
        Preconditions.checkNotEmpty(str, "Detail message must not be empty");
    }
}
