package auth;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser$2;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser$3;

import app.errors.ErrorException;
import app.logging.Logger2;
import app.util.AppUtils;

import java.util.Collections;
import java.util.Map;

import reactive.EmitterSource;
import reactive.ResultEmitter;

/**
 * Runs one of two user calls for an email, each on its own new thread. Results come back through a
 * handler that wraps the emitter.
 */
public final class UserLookupTask implements EmitterSource {
    public final int mode;
    public final CognitoAuthWrapper owner;
    public final String email;

    @Override
    public final void perform(ResultEmitter emitter) {
        switch (mode) {
            // Mode 0 reports through VerificationResultHandler. Any other mode uses
            // ConfirmationCodeHandler.
            case 0: {
                CognitoAuthWrapper owner = this.owner;
                String email = this.email;
                try {
                    CognitoUser user = owner.getUserPool().d(email);
                    VerificationResultHandler handler = new VerificationResultHandler(emitter);
                    Map map = Collections.emptyMap();
                    new Thread(new CognitoUser$2(user, map, handler)).start();
                } catch (Exception ex) {
                    Logger2.broadcaster.d(ex);
                    ErrorException mapLoginError = AppUtils.mapLoginError(ex);
                    emitter.onError(mapLoginError);
                }
                return;
            }
            // This path has no try block, so an exception from the lookup leaves perform rather
            // than going to the emitter.
            default: {
                CognitoAuthWrapper owner = this.owner;
                String email = this.email;
                CognitoUser user = owner.getUserPool().d(email);
                ConfirmationCodeHandler handler = new ConfirmationCodeHandler(emitter);
                Map map = Collections.emptyMap();
                new Thread(new CognitoUser$3(user, map, user, handler)).start();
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
