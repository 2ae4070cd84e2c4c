package app.json2;

public interface JsonEntry {
    /**
     * Returns this entry as a JSON value.
     */
    public Object toJsonValue();
    /**
     * Returns a readable "key : value" text for this entry.
     */
    public String describe();
}
