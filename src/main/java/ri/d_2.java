package ri;

/**
 * An overload marker: a parameter of this type (always passed as null) only selects one of two
 * constructors that take the same holder (ActionDispatcher's kind 29).
 */
public final class d_2 {
    private d_2() {
    }
}
