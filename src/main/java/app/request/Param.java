/*
 * Immutable name and value pair used as a request parameter.
 */
package app.request;

public class Param {
    public final String name;
    public final String value;

    public Param(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
