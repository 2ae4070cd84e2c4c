package app.install;

/**
 * What the user switch (app.requests.SupportUserSwitcher) holds as its owner: the Core that made
 * it, which the callers cast back to Core.
 */
public interface ConnectionStateListener {
}
