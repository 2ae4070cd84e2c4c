package app.auth;

import app.config.ObservableRecord;

/**
 * Callback for a change from one state to another.
 */
public interface ConnectionStateListener {
    /**
     * The previous state comes first and the new state second.
     */
    void onStateChanged(ObservableRecord oldState, ObservableRecord newState);
}
