package app.environment;

import java.util.Locale;

/** The locale the helpdesk formats dates in: the one the app runs in. */
public class LocaleSource {
    public Locale getLocale() {
        return Locale.getDefault();
    }
}
