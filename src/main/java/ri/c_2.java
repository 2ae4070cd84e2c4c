package ri;

/**
 * An overload marker: a parameter of this type (always passed as null) only selects one of two
 * constructors that take the same holder (ActionDispatcher's kind 28, UnitsViewModel's kind 8).
 */
public final class c_2 {
    private c_2() {
    }
}
