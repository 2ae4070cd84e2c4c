/*
 * Carries install arguments into a Runnable that hands them to the provider's startWithConfig, but
 * only while AppContext.installed is still false. Helpdesk.install submits it before posting
 * InstallTask, which sets that flag once it finishes.
 */
package app.install;

import android.app.Application;

import helpdesk.HelpdeskCore;

import app.runtime.AppContext;

import java.util.Map;

public final class PrepareTask implements Runnable {
    public final Application application;
    public final String apiKey;
    public final String domain;
    public final String appId;
    public final Map config;

    public PrepareTask(Application application, String apiKey, String domain, String appId, Map config) {
        this.application = application;
        this.apiKey = apiKey;
        this.domain = domain;
        this.appId = appId;
        this.config = config;
    }

    @Override
    public void run() {
        if (!AppContext.installed.get()) {
            HelpdeskCore.provider.startWithConfig(this.application, this.apiKey, this.domain, this.appId, this.config);
        }

    }
}
