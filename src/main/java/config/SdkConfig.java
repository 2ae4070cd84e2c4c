/*
 * Builds one shared configuration object. The constructor creates the QuestionRepository singleton
 * on first use under a class lock. It then wraps the repository's key-value store in a
 * ClientConfig limited to four setting keys, which both the ConfigStore and the AnalyticsRequest
 * share.
 */
package config;

import app.analytics.AnalyticsRequest;
import keyvalue.ClientConfig;
import storage.KeyValueStore;
import app.data.QuestionRepository;
import app.runtime.AppContext;

import java.util.Arrays;
import java.util.HashSet;

public class SdkConfig {
    /**
     * The holder defers building INSTANCE until first access, and class initialization makes it
     * happen once.
     */
    public static final class Holder {
        public static final SdkConfig INSTANCE = new SdkConfig();
    }

    public final ConfigStore store;
    public final AnalyticsRequest client;

    public SdkConfig() {
        QuestionRepository repository;
        synchronized (QuestionRepository.class) {
            if (QuestionRepository.instance == null) {
                QuestionRepository.instance = new QuestionRepository(0);
            }
            repository = QuestionRepository.instance;
        }

        final KeyValueStore keyValueStore = (KeyValueStore) repository.keyValueStore;
        final ClientConfig storage = new ClientConfig(keyValueStore, new HashSet<>(Arrays.asList
                ("sdk-language", "sdk-theme", "disableHelpshiftBranding", "screenOrientation")));
        this.store = new ConfigStore(storage);
        this.client = new AnalyticsRequest(storage, AppContext.handler);
    }
}
