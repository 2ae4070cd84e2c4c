/*
 * Listens for registration updates and saves the token of each accepted state into a ValueStore;
 * every exception is rejected.
 */
package app.identity;

import app.registration.RegistrationState;
import app.registration.RegistrationStatus;
import app.tasks.ValueStore;

public class StateHandler implements RegistrationListener {

    public final ValueStore<String> tokenStore;

    public StateHandler(ValueStore<String> tokenStore) {
        this.tokenStore = tokenStore;
    }

    @Override
    public boolean onStateUpdate(RegistrationState state) {
        // UNREGISTERED and REGISTERED are always accepted; any other phase is accepted only if it
        // is recoverable. A non-recoverable other phase returns false and saves nothing.
        if (state.getStatus() != RegistrationStatus.Phase.UNREGISTERED &&
                state.getStatus() != RegistrationStatus.Phase.REGISTERED &&
                !state.isRecoverable()) {
            return false;
        }

        this.tokenStore.save(state.getToken());
        return true;
    }

    @Override
    public boolean onException(Exception exception) {
        // Never handles an exception.
        return false;
    }

}
