package auth;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool$1;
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

import reactive.EmitterSource;
import reactive.ResultEmitter;

/**
 * One auth call run as an emitter source. Mode 0 signs up and any other mode signs in. Each path
 * either reports an error to the emitter itself or passes the emitter to a result handler.
 */
public final class CognitoLoginTask implements EmitterSource {
    // 0 registers a new user, any other value signs in
    public final int mode;
    public final String login;
    public final String password;
    public final CognitoAuthWrapper owner;

    @Override
    public final void perform(ResultEmitter emitter) {
        switch (mode) {
            case 0: {
                String login = this.login;
                String password = this.password;
                CognitoAuthWrapper owner = this.owner;
                try {
                    // An empty login or password fails at once with a generic login error and
                    // never reaches the pool. A null login or password throws here and is mapped
                    // by the catch below.
                    if (!(login.length() == 0) && !(password.length() == 0)) {
                        CognitoCachingCredentialsProvider credentialsProvider = owner.credentialsProvider;
                        if (credentialsProvider != null) credentialsProvider.m();
                        // The provider field is read again before the second call, so each call is
                        // skipped on its own when the field is null.
                        CognitoCachingCredentialsProvider credentialsProvider2 = owner.credentialsProvider;
                        if (credentialsProvider2 != null) credentialsProvider2.l();
                        CognitoUserAttributes userAttributes = new CognitoUserAttributes();
                        userAttributes.a.put("email", login);
                        // Family and given names go out as empty strings. Only email and locale
                        // carry real values.
                        userAttributes.a.put("family_name", "");
                        userAttributes.a.put("given_name", "");
                        // Falls back to "us" when no region service is available
                        String str ="us";
                        AppComponent appComponent = AppComponentHolder.instance;
                        if (appComponent != null) {
                            RegionSelectionService regionSelectionService = appComponent.eventBus;
                            if (regionSelectionService != null) {
                                str = regionSelectionService.getSelectedRegion();
                            }
                        }
                        userAttributes.a.put("locale", str);
                        CognitoUserPool userPool = owner.getUserPool();
                        SignUpResultHandler signUpHandler = new SignUpResultHandler(emitter);
                        Map map = Collections.emptyMap();
                        // Sign-up runs on a new thread, so perform returns before any result.
                        // SignUpResultHandler later delivers the outcome through the emitter.
                        CognitoUserPool$1 signUpTask = new CognitoUserPool$1(userPool, login, password, userAttributes, null, map, signUpHandler);
                        new Thread(signUpTask).start();
                    } else {
                        ErrorCode err = ErrorCode.GenericLoginError;
                        emitter.onError(new ErrorException(err,null,false,0, 14));
                    }
                } catch (Exception ex) {
                    Logger2.broadcaster.d(ex);
                    ErrorException mapLoginError = AppUtils.mapLoginError(ex);
                    emitter.onError(mapLoginError);
                }
                return;
            }
            default: {
                String login = this.login;
                String password = this.password;
                CognitoAuthWrapper owner = this.owner;
                try {
                    if (!(login.length() == 0) && !(password.length() == 0)) {
                        CognitoCachingCredentialsProvider credentialsProvider = owner.credentialsProvider;
                        if (credentialsProvider != null) credentialsProvider.m();
                        CognitoCachingCredentialsProvider credentialsProvider2 = owner.credentialsProvider;
                        if (credentialsProvider2 != null) credentialsProvider2.l();
                        // The user is looked up by login. The password is handed to the handler
                        // rather than sent here.
                        CognitoUser user = owner.getUserPool().d(login);
                        // A null config or user-pool section throws, and the catch below maps it
                        // to a login error.
                        AWSConfig awsConfig = owner.awsConfig;
                        String clientId = awsConfig.userPool.clientId;
                        AWSConfig awsConfig2 = owner.awsConfig;
                        String clientSecret = awsConfig2.userPool.clientSecret;
                        user.m(new LoginAuthenticationHandler(password, clientId, clientSecret, emitter));
                    } else {
                        ErrorCode err = ErrorCode.GenericLoginError;
                        emitter.onError(new ErrorException(err,null,false,0, 14));
                    }
                } catch (Exception ex) {
                    Logger2.broadcaster.d(ex);
                    ErrorException mapLoginError = AppUtils.mapLoginError(ex);
                    emitter.onError(mapLoginError);
                }
                return;
            }
        }
    }

    public CognitoLoginTask(String login, String password, CognitoAuthWrapper owner, int mode) {
        this.mode = mode;
        this.login = login;
        this.password = password;
        this.owner = owner;
    }
}
