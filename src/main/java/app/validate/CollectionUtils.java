package app.validate;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/** Collection, cursor and input checks that the helpdesk shares; array and bit helpers of the digest engines. */
public final class CollectionUtils {
    /** Compiled on first use by the callers that check e-mail and number input. */
    public static Pattern emailPattern;
    public static Pattern phonePattern;
    /** Whether errors are reported; set at install. */
    public static boolean reportingEnabled;

    private static final Pattern WHOLE_NUMBER = Pattern.compile("^[+-]?\\p{N}+$");

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * Whether the text is an e-mail address: the pattern the install checks the user's e-mail with
     * (UserIdentity), compiled on first use.
     */
    public static boolean isValidEmail(String text) {
        if (text == null) {
            return false;
        }
        if (emailPattern == null) {
            emailPattern = Pattern.compile("(?i)^[\\p{L}\\p{N}\\p{M}\\p{S}\\p{Po}A-Z0-9._%'-]{1,64}(\\+.*)?@[\\p{L}\\p{M}\\p{N}\\p{S}A-Z0-9'.-]{1,246}\\.[\\p{L}\\p{M}\\p{N}\\p{S}A-Z]{2,8}[^\\s]*$");
        }
        return emailPattern.matcher(text).matches();
    }

    /** A whole number, optionally signed. */
    public static boolean isValidNumber(String text) {
        return text != null && WHOLE_NUMBER.matcher(text.trim()).matches();
    }

    /** The list cut into consecutive parts of at most size items. */
    public static <T> List<List<T>> split(int size, List<T> list) {
        List<List<T>> parts = new ArrayList<>();
        for (int i = 0; i < list.size(); i += size) {
            parts.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return parts;
    }

    /** "?,?,?" with count marks, for an SQL IN list. */
    public static String makePlaceholders(int count) {
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < count; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        return marks.toString();
    }

    /** The column's value read as 0/1, or the default when the column is absent or null. */
    public static boolean getBoolean(Cursor cursor, String column, boolean defaultValue) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return defaultValue;
        }
        return cursor.getInt(index) == 1;
    }

    public static void arraycopy(int[] src, int srcPos, int[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /** The four bytes from offset, most significant first. */
    public static int readBigEndianInt(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16
                | (bytes[offset + 2] & 0xFF) << 8 | (bytes[offset + 3] & 0xFF);
    }

    public static int rotateLeft(int value, int distance) {
        return Integer.rotateLeft(value, distance);
    }

    public static int rotateRight(int value, int distance) {
        return Integer.rotateRight(value, distance);
    }
}
