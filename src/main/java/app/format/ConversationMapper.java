package app.format;

import androidx.core.util.Pair;

import app.core.AccountContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The helpdesk's clock and the date formats that messages are stamped and shown with. */
public final class ConversationMapper {
    /** How message timestamps are written and read back: UTC, to the millisecond. */
    public static final SimpleDateFormat formatter = utc("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private ConversationMapper() {
    }

    /** Now, in epoch milliseconds, on the platform's clock. */
    public static long now(AccountContext platform) {
        return System.currentTimeMillis();
    }

    public static long currentTime(AccountContext platform) {
        return now(platform);
    }

    public static SimpleDateFormat getDateFormat(String pattern, Locale locale) {
        return new SimpleDateFormat(pattern, locale);
    }

    public static SimpleDateFormat forPattern(String pattern, Locale locale) {
        return getDateFormat(pattern, locale);
    }

    /** The epoch milliseconds of a timestamp written by formatter. */
    public static long toDate(String text) {
        try {
            synchronized (formatter) {
                return formatter.parse(text).getTime();
            }
        } catch (ParseException e) {
            throw new IllegalArgumentException("Not a message timestamp: " + text, e);
        }
    }

    /** A new local message's created-at text and its epoch milliseconds, from one clock reading. */
    public static Pair<String, Long> generateLocalMetadata(AccountContext platform) {
        long time = now(platform);
        synchronized (formatter) {
            return new Pair<>(formatter.format(new Date(time)), time);
        }
    }

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
