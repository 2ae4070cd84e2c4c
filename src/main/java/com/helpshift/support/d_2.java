package com.helpshift.support;

import java.util.regex.Pattern;

/**
 * The helpdesk's FAQ search: how text is split into words (a) and the kinds of search
 * (a_2) that callers ask for.
 */
public final class d_2 {
    /** Splits text into words at anything that is not a letter or digit. */
    public static final Pattern a = Pattern.compile("[^\\p{L}\\p{N}]+");

    private d_2() {
    }

    public enum a_2 {
        KEYWORD_SEARCH
    }
}
