/*
 * Serves three roles around the owner's Cognito session. As a Single source, it asks the pool's
 * current user for a session through an AuthenticationCallback that holds the emitter. As a
 * Consumer, it stores a received session in owner.userSession. As a Function, it reports validity:
 * in mode 2 from the stored session, otherwise from the passed session via owner.isSessionValid.
 * Mode only changes apply.
 */
package auth;

import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;

import app.errors.ErrorException;
import app.logging.Logger2;
import app.util.AppUtils;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

public final class SessionTask implements SingleOnSubscribe, Consumer, Function {
    public final int mode;
    public final CognitoAuthWrapper owner;

    @Override
    public Object apply(Object session) {
        switch (mode) {
            case 2: {
                CognitoAuthWrapper owner = this.owner;
                CognitoUserSession userSession = owner.userSession;
                // Mode 2 ignores its argument and yields false while no session has been stored.
                return userSession != null && userSession.isValid();
            }
            default: {
                CognitoAuthWrapper owner = this.owner;
                CognitoUserSession currentSession = (CognitoUserSession) session;
                Log.d("test"," it : "+ currentSession);
                Log.d("test"," it : "+ currentSession);
                // Validity is decided by the owner, not by this class.
                return owner.isSessionValid(currentSession);
            }
        }
    }

    @Override
    public void accept(Object session) {
        CognitoAuthWrapper owner = this.owner;
        CognitoUserSession lastSession = (CognitoUserSession) session;
        // Overwrites any earlier session, and a later mode-2 apply reads this value.
        owner.userSession = lastSession;
    }

    @Override
    public void subscribe(SingleEmitter emitter) {
        CognitoAuthWrapper owner = this.owner;
        try {
            // Exceptions thrown synchronously by getUserPool, getCurrentUser or getSession are
            // logged and emitted as mapped login errors.
            CognitoUser user = owner.getUserPool().getCurrentUser();
            user.getSession(new AuthenticationCallback(emitter));
        }
        catch (Exception ex) {
            Logger2.broadcaster.d(ex);
            emitter.onError(AppUtils.mapLoginError(ex));
        }
    }

    public SessionTask(CognitoAuthWrapper owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
