/*
 * Concatenates its parts in order, so join("[", 2, "/", 5, "]") gives "[2/5]".
 */
package app.install;

public final class MessageFormatter {
    public static String join(String prefix, int count, String separator, int index, String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix).append(count).append(separator).append(index).append(suffix);
        return sb.toString();
    }
}
