/*
 * Supplies one application-wide object per call, chosen by the fixed switchId given at
 * construction, so a single class can fill several provider slots. Every branch reads from the
 * shared AppScope, whose app field is the only source of the Android context. Nothing is cached:
 * each case from 0 to 7 builds a new instance on every get(), and the default returns the existing
 * application context.
 */
package app.di;

import android.content.Context;

import com.peldero.bfc.application.App;

import java.util.Objects;

import app.data.LocalePreferences;
import app.device3.DisabledLogger;
import app.device3.PlaceholderStore;
import app.device3.SecureAwsSettings;
import app.prefs.SecureUserStore;
import bytes.EmptyProvider;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;
import config.ProviderConfig;

public final class AppModuleFactory implements Provider {
    /**
     * Selects the branch in get(). Values 0 to 7 pick a specific object, and any other value,
     * including a negative one, falls to the default that returns the application context.
     */
    public final int switchId;
    public final AppScope module;

    public AppModuleFactory(AppScope appScope, int switchId) {
        this.switchId = switchId;
        this.module = appScope;
    }

    /**
     * Static so that the default branch and outside callers can get the context from any AppScope.
     * If the app reports a null application context, it throws a NullPointerException with the
     * message below.
     */
    public static Context provideApplicationContext(AppScope item) {
        Context applicationContext = item.app.getApplicationContext();
        Objects.requireNonNull(applicationContext, "Cannot return null from a non-@Nullable @Provides method");
        return applicationContext;
    }

    @Override
    public final Object get() {
        switch (this.switchId) {
            case 0:
                Objects.requireNonNull(this.module);
                return new EmptyProvider();
            case 1:
                // Unlike cases 3 and 7, this case passes the App itself, not its application
                // context.
                App app = this.module.app;
                return new LocalePreferences(app);
            case 2:
                Objects.requireNonNull(this.module);
                return new PlaceholderStore();
            case 3: {
                // Cases 3 and 7 each build a fresh SecureUserStore, so the store wrapped by this
                // SecureAwsSettings is never the one case 7 returns.
                Context providesContext = this.module.app.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(providesContext, "providesContext()");
                SecureUserStore secureUserStore = new SecureUserStore(providesContext);
                return new SecureAwsSettings(secureUserStore);
            }
            case 4: {
                AppScope appScope = this.module;
                Objects.requireNonNull(appScope);
                return new ProviderFactory(appScope);
            }
            case 5: {
                Objects.requireNonNull(this.module);
                return new ProviderConfig(
                        "https://prov1.service.example/prov/therms/prod-na",
                        "https://prov1.service.example/prov/therms?availability=all&stage=prod-na",
                        5L * 60 * 1000,
                        5000L,
                        true,
                        5000L,
                        false
                );
            }
            case 6:
                Objects.requireNonNull(this.module);
                return new DisabledLogger();
            case 7: {
                Context providesContext = this.module.app.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(providesContext, "providesContext()");
                return new SecureUserStore(providesContext);
            }
            default:
                return provideApplicationContext(this.module);
        }
    }
}
