package app.common;

/** An item that makes a copy of itself. */
public interface Copyable {
    Object copy();
}
