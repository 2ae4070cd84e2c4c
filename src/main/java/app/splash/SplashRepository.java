package app.splash;

import android.content.SharedPreferences;

import app.provider.CognitoSessionManager;
import io.reactivex.rxjava3.core.Single;

/**
 * What the splash asks once the app version is supported: whether this is the first launch (a
 * flag in its preferences) and, on later launches, whether the stored sign-in session is still
 * valid.
 */
public final class SplashRepository {
    public final Preferences preferences;
    public final AccountRepository accountRepository;

    public SplashRepository(SharedPreferences sharedPreferences, CognitoSessionManager sessionManager) {
        this.preferences = new Preferences(sharedPreferences);
        this.accountRepository = new AccountRepository(new Remote(sessionManager));
    }

    public static final class Preferences {
        public final SharedPreferences sharedPreferences;

        public Preferences(SharedPreferences sharedPreferences) {
            this.sharedPreferences = sharedPreferences;
        }
    }

    public static final class AccountRepository {
        public final Remote remote;

        public AccountRepository(Remote remote) {
            this.remote = remote;
        }
    }

    /** The session held by the sign-in SDK. */
    public static final class Remote {
        public final CognitoSessionManager sessionManager;

        public Remote(CognitoSessionManager sessionManager) {
            this.sessionManager = sessionManager;
        }

        /** Restores the persisted session; true when it is valid. */
        public Single<Boolean> isSessionValid() {
            return Single.fromCallable(() -> sessionManager.tryRestoreSession() != null);
        }
    }
}
