/*
 * Constructs one of four objects from the shared AppScope and a single injected provider, with
 * switchId choosing which. The provider's expected type changes by branch, so each switchId must
 * be paired with a provider of the matching type, or the cast in get() throws.
 */
package app.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Objects;

import app.data.MediaFileStore;
import app.data.ZipDecompressor;
import app.device3.DisabledLogger;
import app.device3.SecurePrefsWrapper;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;

public final class ModuleBindingFactory implements Provider {
    public final int switchId;
    public final AppScope module;
    /**
     * Despite its name, this supplies a DisabledLogger for cases 0 and 1, a Context for case 2 and
     * a SecurePrefsWrapper for the default.
     */
    public final Provider loggerProvider;

    public ModuleBindingFactory(AppScope appScope, Provider provider, int switchId) {
        this.switchId = switchId;
        this.module = appScope;
        this.loggerProvider = provider;
    }

    @Override
    public final Object get() {
        switch (this.switchId) {
            case 0: {
                AppScope appScope = this.module;
                DisabledLogger disabledLogger = (DisabledLogger) this.loggerProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(disabledLogger, "logger");
                // This case and case 1 both receive the App itself, not its application context,
                // and a new instance is built on each call.
                return new ZipDecompressor(appScope.app, disabledLogger);
            }
            case 1: {
                AppScope appScope = this.module;
                DisabledLogger disabledLogger = (DisabledLogger) this.loggerProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(disabledLogger, "logger");
                return new MediaFileStore(appScope.app, disabledLogger);
            }
            case 2: {
                AppScope appScope = this.module;
                Context context = (Context) this.loggerProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(context, "context");
                // The analytics object comes from the library's getInstance for the given context
                // rather than being constructed here. A null return is rejected with the message
                // below.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Intrinsics.checkNotNullExpressionValue(firebaseAnalytics, "getInstance(context)");
                return firebaseAnalytics;
            }
            default: {
                AppScope appScope = this.module;
                SecurePrefsWrapper securePrefsWrapper = (SecurePrefsWrapper) this.loggerProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(securePrefsWrapper, "mqttEncryptionService");
                // The whole AppScope is passed on, not just its app, together with the wrapper
                // taken from the provider.
                return new ContextFactory(securePrefsWrapper, appScope);
            }
        }
    }
}
