/*
 * Builds either an AWSConfigService or an AndroidHttpClientFactory that consumes one, choosing by
 * switchId: 0 gives the first and any other value gives the second. The three injected providers
 * are read only inside get() and cast to the type each branch expects. A provider wired to the
 * wrong slot therefore fails with a ClassCastException when get() runs, not at construction.
 */
package app.di;

import android.content.Context;

import java.util.Objects;

import app.data.AWSConfigService;
import app.device3.DisabledLogger;
import app.device3.SecureAwsSettings;
import app.httpclient.AndroidHttpClientFactory;
import app.httpclient.SimpleHttpClientFactory;
import app.httpclient.HttpClientSetup;
import app.prefs.SecureUserStore;
import app.provider.CognitoSessionManager;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;
import io.ktor.client.HttpClient;
import io.ktor.client.HttpClientKt;
import io.ktor.client.engine.okhttp.OkHttp;

/**
 * The three providers yield different types per case. Case 0 reads a logger, an AppConfig and an
 * SimpleHttpClientFactory; the default reads an AWSConfigService, a CognitoSessionManager and a
 * DisabledLogger. The field names match case 0 only.
 */
public final class AwsConfigFactory implements Provider {
    public final int switchId;
    public final AppScope module;
    public final Provider loggerProvider;
    public final Provider envConfigProvider;
    public final Provider httpClientFactoryProvider;

    public AwsConfigFactory(AppScope appScope, Provider provider, Provider provider2, Provider provider3, int switchId) {
        this.switchId = switchId;
        this.module = appScope;
        this.loggerProvider = provider;
        this.envConfigProvider = provider2;
        this.httpClientFactoryProvider = provider3;
    }

    @Override
    public final Object get() {
        switch (this.switchId) {
            case 0: {
                AppScope appScope = this.module;
                // All three providers are called before the module null check, so their side
                // effects happen even when the module is null.
                DisabledLogger disabledLogger = (DisabledLogger) this.loggerProvider.get();
                AppConfig appConfig = (AppConfig) this.envConfigProvider.get();
                SimpleHttpClientFactory awsConfigHttpClientFactory = (SimpleHttpClientFactory) this.httpClientFactoryProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(disabledLogger, "logger");
                Intrinsics.checkNotNullParameter(appConfig, "envConfig");
                Intrinsics.checkNotNullParameter(awsConfigHttpClientFactory, "awsConfigHttpClientFactory");
                // A new HttpClient is created on every call, built from the OkHttp engine and a
                // setup that wraps the given factory.
                HttpClient httpClient = HttpClientKt.HttpClient(
                        OkHttp.INSTANCE,
                        new HttpClientSetup(awsConfigHttpClientFactory)
                );
                // The settings object is not injected. It is built here from a new SecureUserStore
                // over the application context, so each AWSConfigService this branch returns gets
                // its own SecureAwsSettings.
                Context providesContext = appScope.app.getApplicationContext();
                Intrinsics.checkNotNullExpressionValue(providesContext, "providesContext()");
                SecureUserStore secureUserStore = new SecureUserStore(providesContext);
                SecureAwsSettings secureAwsSettings = new SecureAwsSettings(secureUserStore);
                return new AWSConfigService(appConfig, disabledLogger, httpClient, secureAwsSettings);
            }
            default: {
                AppScope appScope = this.module;
                // In this branch the provider named for the logger supplies the AWSConfigService
                // and the one named for the env config supplies the session manager. The check
                // labels below use the receiving constructor's parameter names, so a null session
                // manager is reported as authService.
                AWSConfigService awsConfigService = (AWSConfigService) this.loggerProvider.get();
                CognitoSessionManager cognitoSessionManager = (CognitoSessionManager) this.envConfigProvider.get();
                DisabledLogger disabledLogger2 = (DisabledLogger) this.httpClientFactoryProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(awsConfigService, "awsConfigService");
                Intrinsics.checkNotNullParameter(cognitoSessionManager, "authService");
                Intrinsics.checkNotNullParameter(disabledLogger2, "logger");
                // Unlike case 0, this branch builds no HTTP client or settings. The factory
                // receives only the three objects taken from the providers.
                return new AndroidHttpClientFactory(awsConfigService, cognitoSessionManager, disabledLogger2);
            }
        }
    }
}
