/*
 * Rejects text inserted into an attached editable if, by Character.getType, it holds any of these:
 * a surrogate or other-symbol char; a lowercase letter, other-punctuation or math-symbol char
 * followed by a non-spacing mark; or a digit followed by a non-spacing mark and then an enclosing
 * mark. Returning "" drops the whole insertion, and null keeps it unchanged.
 */
package app.support;

import android.text.InputFilter;
import android.text.Spanned;

public final class CharacterTypeFilter implements InputFilter {
    public static final CharacterTypeFilter INSTANCE = new CharacterTypeFilter();

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int i2 = 0;
        for(int i = start; i < end; i = i2) {
            i2 = i + 1;
            int type = Character.getType(source.charAt(i));
            if(type != 2) {
                if(type != 9) {
                    if(type != 19 && type != 28 && type != 42 && (type != 24 ? type != 25 || i2 >= end || Character.getType(source.charAt(i2)) != 6 : i2 >= end ||
                            Character.getType(source.charAt(i2)) != 6)) {
                        continue;
                    }
                } else {
                    // i is raised only to look two chars ahead. The loop still steps by one,
                    // because its update sets i to i2.
                    i += 2;
                    if(i2 >= end || i >= end || Character.getType(source.charAt(i2)) != 6 || Character.getType(source.charAt(i)) != 7) {
                        continue;
                    }
                }
            } else if(i2 >= end || Character.getType(source.charAt(i2)) != 6) {
                continue;
            }
            return "";
        }
        return null;
    }
}
