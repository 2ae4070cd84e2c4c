package helpdeskprovider;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import app.chat4.ConversationRegistry;
import app.concurrency.Dispatchers;
import app.core.ConversationStore;
import app.core.DownloadManager;
import app.core.SupportComponents;
import app.install.AppLaunchTask;
import app.install.Core;
import app.runtime.AppContext;

import helpdesk.Helpdesk;

import java.util.Map;

/**
 * The helpdesk launcher the app sets as HelpdeskCore.provider. startWithConfig (PrepareTask, on the
 * dispatcher) and start (InstallTask, on the main thread) both build the platform and the Core once;
 * start then makes the Core the running platform and records the app launch.
 */
public class HelpdeskProvider implements Helpdesk.Launcher {

    public static final class Holder {
        public static final HelpdeskProvider INSTANCE = new HelpdeskProvider();
    }

    @Override
    public void startWithConfig(Application app, String key, String domain, String appId,
                                Map<String, Object> config) {
        prepare(app, key, domain, appId);
    }

    @Override
    public void start(Application app, String key, String domain, String appId,
                      Map<String, Object> config) {
        Core core = prepare(app, key, domain, appId);
        AppContext.platform = core;
        // The install's options are the SDK's settings (sdkType, enableInboxPolling...), read from its config store.
        for (Map.Entry<String, Object> option : config.entrySet()) {
            if (option.getValue() instanceof java.io.Serializable) {
                core.metaStore.settings.setValue(option.getKey(), (java.io.Serializable) option.getValue());
            }
        }
        Dispatchers.instance.submit(new AppLaunchTask(core));
    }

    private static synchronized Core prepare(Application app, String key, String domain, String appId) {
        if (AppContext.core == null) {
            AppContext.context = app.getApplicationContext();
            AppContext.handler = new Handler(Looper.getMainLooper());
            SupportComponents platform = new SupportComponents(AppContext.context, appId);
            platform.conversationStore = new ConversationStore(AppContext.context);
            platform.messageStore = new DownloadManager(AppContext.context, platform.keyValueSettings);
            platform.issueStore = new app.core.NotificationStateStore(AppContext.context, platform.keyValueSettings);
            // The network database (mode other than 2): the avatars' url metadata.
            platform.getStorage().avatarStore = new app.support2.AvatarCacheStore(AppContext.context, 12);
            AppContext.supportComponents = platform;
            AppContext.platform = platform;
            AppContext.core = new Core(platform);
            // Each user's conversations, which the Core's session and the redactions read.
            Core core = (Core) AppContext.core;
            core.container.setConversations(new ConversationRegistry(platform, platform, core.userStore));
        }
        // The server calls (network.HttpRequest) go to the domain the install gave.
        ((SupportComponents) AppContext.supportComponents).domain = domain;
        ((SupportComponents) AppContext.supportComponents).apiKey = key;
        return (Core) AppContext.core;
    }
}
