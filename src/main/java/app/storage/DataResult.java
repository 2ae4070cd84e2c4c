package app.storage;

/** What a helpdesk database call gave back: whether it succeeded, and the rows or ids it read or wrote. */
public class DataResult {
    public final boolean success;
    public final Object value;

    public DataResult(boolean success, Object value) {
        this.success = success;
        this.value = value;
    }
}
