/*
 * Provides one of two objects, chosen by mode, each time get is called. Mode 0 builds a
 * CognitoAuthWrapper from a Context and an AWSConfigService, and any other mode builds a
 * FluMapCache from a Context and a DisabledLogger. The meaning of the second provider depends on
 * mode, so a mismatched pairing fails its cast with ClassCastException.
 */
package auth;

import android.content.Context;

import app.data.AWSConfigService;
import app.device3.DisabledLogger;
import app.device3.FluMapCache;

import javax.inject.Provider;

public final class ServiceFactory implements Provider {

    public final int mode;
    public final Provider contextProvider;
    /**
     * Must yield an AWSConfigService when mode is 0 and a DisabledLogger otherwise.
     */
    public final Provider configProvider;


    public ServiceFactory(Provider contextProvider, Provider configProvider, int mode) {
        this.mode = mode;
        this.contextProvider=contextProvider;
        this.configProvider=configProvider;
    }

    @Override
    public Object get() {
        switch (mode) {
            case 0: {
                Context context = (Context) contextProvider.get();
                AWSConfigService configService = (AWSConfigService) configProvider.get();
                return new CognitoAuthWrapper(context,configService);
            }
            default: {
                Context context = (Context) contextProvider.get();
                DisabledLogger logger = (DisabledLogger) configProvider.get();
                return new FluMapCache(context, logger);
            }
        }
    }
}
