/*
 * Runs either a Cognito sign-up or a Cognito sign-in as the source of an RxJava Single, depending
 * on mode. Both paths first reject an empty login or password with a GenericLoginError. They then
 * clear the owner's cached credentials and pass the emitter to a result handler or authentication
 * callback. Sign-up is started on a new thread, while sign-in calls getSession directly.
 * Exceptions thrown during this setup are logged and emitted as errors mapped by
 * AppUtils.mapLoginError.
 */
package auth;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.peldero.bfc.model.AWSConfig;

import app.data.RegionSelectionService;
import app.di.AppComponent;
import app.di.AppComponentHolder;
import app.errors.ErrorCode;
import app.errors.ErrorException;
import app.logging.Logger2;
import app.util.AppUtils;

import java.util.Collections;
import java.util.Map;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class CognitoLoginTask implements SingleOnSubscribe {
    // 0 registers a new user, any other value signs in
    public final int mode;
    /**
     * Used both as the user name and as the email attribute on sign-up.
     */
    public final String login;
    public final String password;
    /**
     * Supplies the credentials provider, the user pool and the auth config that both paths read.
     */
    public final CognitoAuthWrapper owner;

    @Override
    public final void subscribe(SingleEmitter emitter) {
        switch (mode) {
            case 0: {
                String login = this.login;
                String password = this.password;
                CognitoAuthWrapper owner = this.owner;
                try {
                    // A null login or password throws here, so the catch below reports a mapped
                    // error instead of GenericLoginError.
                    if (!(login.length() == 0) && !(password.length() == 0)) {
                        // Both clear() and clearCredentials() run, each only when the owner's
                        // provider is non-null, so no earlier identity carries into the new
                        // attempt.
                        CognitoCachingCredentialsProvider credentialsProvider = owner.credentialsProvider;
                        if (credentialsProvider != null) credentialsProvider.clear();
                        CognitoCachingCredentialsProvider credentialsProvider2 = owner.credentialsProvider;
                        if (credentialsProvider2 != null) credentialsProvider2.clearCredentials();
                        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
                        // The email attribute is the login itself, and both name attributes are
                        // sent as empty strings.
                        userAttributes.addAttribute("email", login);
                        userAttributes.addAttribute("family_name", "");
                        userAttributes.addAttribute("given_name", "");
                        // Falls back to "us" when no region service is available
                        String str ="us";
                        // The holder instance or its region service can be null, and then the
                        // default above is kept; otherwise the selected region is used as it is.
                        AppComponent appComponent = AppComponentHolder.instance;
                        if (appComponent != null) {
                            RegionSelectionService regionSelectionService = appComponent.getRegionSelectionService();
                            if (regionSelectionService != null) {
                                str = regionSelectionService.getSelectedRegion();
                            }
                        }
                        userAttributes.addAttribute("locale", str);
                        CognitoUserPool userPool = owner.getUserPool();
                        SignUpResultHandler signUpHandler = new SignUpResultHandler(emitter);
                        Map map = Collections.emptyMap();
                        // The sign-up runs on a fresh thread, so subscribe returns at once, and
                        // the catch below does not see anything thrown inside this lambda.
                        Runnable signUpTask = () -> userPool.signUp(login, password, userAttributes, null, map, signUpHandler);
                        new Thread(signUpTask).start();
                    } else {
                        ErrorCode err = ErrorCode.GenericLoginError;
                        // Empty input fails immediately, without contacting the user pool.
                        emitter.onError(new ErrorException(err,null,false,0, 14));
                    }
                } catch (Exception ex) {
                    Logger2.broadcaster.d(ex);
                    emitter.onError(AppUtils.mapLoginError(ex));
                }
                return;
            }
            // Any mode other than 0 signs in.
            default: {
                String login = this.login;
                String password = this.password;
                CognitoAuthWrapper owner = this.owner;
                try {
                    if (!(login.length() == 0) && !(password.length() == 0)) {
                        CognitoCachingCredentialsProvider credentialsProvider = owner.credentialsProvider;
                        if (credentialsProvider != null) credentialsProvider.clear();
                        CognitoCachingCredentialsProvider credentialsProvider2 = owner.credentialsProvider;
                        if (credentialsProvider2 != null) credentialsProvider2.clearCredentials();
                        // getUser only builds a user object for the login; the network sign-in
                        // starts with getSession below.
                        CognitoUser user = owner.getUserPool().getUser(login);
                        String clientId = owner.config.getAuth().getClientId();
                        String clientSecret = owner.config.getAuth().getClientSecret();
                        // The callback receives the password together with the client id and
                        // secret taken from the owner's config.
                        user.getSession(new SecretHashAuthenticationCallback(password, clientId, clientSecret, emitter));
                    } else {
                        ErrorCode err = ErrorCode.GenericLoginError;
                        emitter.onError(new ErrorException(err,null,false,0, 14));
                    }
                } catch (Exception ex) {
                    Logger2.broadcaster.d(ex);
                    emitter.onError(AppUtils.mapLoginError(ex));
                }
                return;
            }
        }
    }

    /**
     * The parameters come in a different order from the fields, so mode is the last argument.
     */
    public CognitoLoginTask(String login, String password, CognitoAuthWrapper owner, int mode) {
        this.mode = mode;
        this.login = login;
        this.password = password;
        this.owner = owner;
    }
}
