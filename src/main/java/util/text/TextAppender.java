/*
 * Appends text and then one character to the builder and returns the builder's entire content,
 * including anything it held before.
 */
package util.text;

public final class TextAppender {
    public static String appendWithSuffix(StringBuilder builder, String text, char last) {
        builder.append(text);
        builder.append(last);
        return builder.toString();
    }
}
