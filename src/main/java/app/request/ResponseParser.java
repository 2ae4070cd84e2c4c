package app.request;

import auth.AuthToken;

/** Reads the helpdesk server's answers into the app's objects. */
public interface ResponseParser {
    /** The web-socket auth token in the body of a /ws-config/ answer. */
    AuthToken parseAuthToken(String body);
}
