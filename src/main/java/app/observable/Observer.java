package app.observable;

/** Told about each change of an observed state; the value is the state itself. */
public interface Observer {
    void onChange(Object value);
}
