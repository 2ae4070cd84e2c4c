package auth;

/** The web-socket auth token the helpdesk server hands out (/ws-config/), with the endpoint it is for. */
public class AuthToken {
    public final String token;
    public final String endpoint;

    public AuthToken(String token, String endpoint) {
        this.token = token;
        this.endpoint = endpoint;
    }
}
