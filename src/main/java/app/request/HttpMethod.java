/*
 * The three HTTP methods that a request can be built with.
 */
package app.request;

public enum HttpMethod {
    POST,
    GET,
    PUT,
}
