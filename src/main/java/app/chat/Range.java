/*
 * Immutable pair of int start and end positions; their order is not checked.
 */
package app.chat;

public class Range {
    public final int start;
    public final int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
