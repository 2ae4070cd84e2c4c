package app.io;

import x3.EntrySink;

/** The entry sink set at install, holding up to capacity entries. */
public class BufferedSink implements EntrySink {
    public final int capacity;

    public BufferedSink(int capacity) {
        this.capacity = capacity;
    }
}
