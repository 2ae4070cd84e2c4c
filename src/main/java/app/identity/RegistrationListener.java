/*
 * A callback contract for registration state updates and failures; each callback returns a
 * boolean.
 */
package app.identity;

import app.registration.RegistrationState;

public interface RegistrationListener {
    boolean onStateUpdate(RegistrationState state);
    boolean onException(Exception exception);
}
