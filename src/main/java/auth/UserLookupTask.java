/*
 * Drives one of two Cognito account-recovery calls for a given email as the source of an RxJava
 * Single. Mode 0 resends the sign-up confirmation code, and any other mode starts the
 * forgot-password flow. In both cases the user is looked up on the calling thread, and the pool
 * call runs on a new thread with a handler that holds the emitter. Only mode 0 catches setup
 * exceptions and maps them to login errors.
 */
package auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;

import app.errors.ErrorException;
import app.logging.Logger2;
import app.util.AppUtils;

import java.util.Collections;
import java.util.Map;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class UserLookupTask implements SingleOnSubscribe {
    public final int mode;
    public final CognitoAuthWrapper owner;
    public final String email;

    @Override
    public final void subscribe(SingleEmitter emitter) {
        switch (mode) {
            case 0: {
                CognitoAuthWrapper owner = this.owner;
                String email = this.email;
                try {
                    // A failure from getUserPool or getUser is caught below, but anything thrown
                    // inside the new thread is not.
                    CognitoUser user = owner.getUserPool().getUser(email);
                    VerificationResultHandler handler = new VerificationResultHandler(emitter);
                    Map map = Collections.emptyMap();
                    new Thread(() -> user.resendConfirmationCode(handler)).start();
                } catch (Exception ex) {
                    Logger2.broadcaster.d(ex);
                    ErrorException mapLoginError = AppUtils.mapLoginError(ex);
                    emitter.onError(mapLoginError);
                }
                return;
            }
            // This path has no catch, so an exception from getUser leaves subscribe and reaches
            // whatever invoked it.
            default: {
                CognitoAuthWrapper owner = this.owner;
                String email = this.email;
                CognitoUser user = owner.getUserPool().getUser(email);
                ForgotPasswordContinuationHandler handler = new ForgotPasswordContinuationHandler(emitter);
                Map map = Collections.emptyMap();
                // The empty map is passed as forgotPassword's extra data.
                new Thread(() -> user.forgotPassword(map, handler)).start();
                return;
            }
        }
    }

    public UserLookupTask(CognitoAuthWrapper owner, String email, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.email = email;
    }
}
