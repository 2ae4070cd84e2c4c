/*
 * Public entry point: install validates credentials, builds a default option map and schedules the
 * two start-up runnables, and the show methods open SupportActivity in a chosen support mode.
 * install needs HelpdeskCore.provider set beforehand, otherwise it throws InstallException.
 * PrepareTask is submitted to the main dispatcher and InstallTask is posted to its main handler,
 * both carrying the same option map, and AppContext.installRequested records that install was
 * called.
 */
package helpdesk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.concurrency.Dispatchers;
import app.concurrency.MainDispatcher;
import app.concurrency.TaskDispatcher;
import app.install.AppUtils;
import app.install.InstallConfig;
import app.install.InstallTask;
import app.install.PrepareTask;
import app.runtime.AppContext;
import app.runtime.ResultKt;
import app.support.StringUtils;

import fragments.SupportFragment;

import helpdeskerrors.InstallException;
import helpdeskerrors.InvalidCredentialsException;

import java.util.HashMap;
import java.util.Map;

public class Helpdesk {

    /**
     * Implementation comes from HelpdeskCore.provider. startWithConfig runs from PrepareTask and start
     * from InstallTask.
     */
    public interface Launcher {
        void start(Application app, String key, String domain, String appId,
                   Map<String, Object> config);
        void startWithConfig(Application app, String key, String domain, String appId,
                             Map<String, Object> config);
    }

    public static void install(Application app, String apiKey, String domain, String appId,
                               InstallConfig config) {
        // Receives the defaults below and is the option map both tasks share.
        Map additions = new HashMap();

        Map<String, Object> defaults = new HashMap<>();
        defaults.put("enableInAppNotification", true);
        defaults.put("enableDefaultFallbackLanguage", true);
        defaults.put("enableInboxPolling", true);
        defaults.put("enableLogging", false);
        defaults.put("disableErrorReporting", false);
        defaults.put("font", null);
        defaults.put("screenOrientation", -1);
        if (!defaults.containsKey("sdkType")) {
            defaults.put("sdkType", "android");
        }
        defaults.put("supportNotificationChannelId", null);
        additions.putAll(defaults);
        // Checked after the defaults are built but before any argument is trimmed or validated.
        if (HelpdeskCore.provider == null) {
            throw new InstallException(
                    "com.helpshift.Core.init() method not called with valid arguments");
        }

        // Each argument is trimmed only when it has content, so trim never runs on null.
        if (!ResultKt.isNullOrEmpty(apiKey)) apiKey = apiKey.trim();

        // The untrimmed domain is kept for the install log
        String trimmedDomain = domain;
        if (!ResultKt.isNullOrEmpty(domain)) trimmedDomain = domain.trim();

        if (!ResultKt.isNullOrEmpty(appId)) appId = appId.trim();

        // Checks run on the trimmed values in the order api key, domain, app id, and the first
        // failure throws InvalidCredentialsException.
        if (ResultKt.isNullOrEmpty(apiKey)) {
            throw new InvalidCredentialsException(
                    "The api key used in the Core.install(application, apiKey, domain, appId) is not valid!");
        }
        if (StringUtils.isBlank(trimmedDomain)) {
            throw new InvalidCredentialsException(
                    "The domain name used in the Core.install(application, apiKey, domain, appId) is not valid!");
        }
        if (!AppUtils.isValidPlatformId(appId)) {
            throw new InvalidCredentialsException(
                    "The app id used in the Core.install(application, apiKey, domain, appId) is not valid!");
        }
        TaskDispatcher taskDispatcher = Dispatchers.instance;
        // PrepareTask gets the trimmed domain; InstallTask gets the raw one for its log and the
        // trimmed one for starting.
        PrepareTask prepareTask = new PrepareTask(app, apiKey, trimmedDomain, appId, additions);
        MainDispatcher mainDispatcher = (MainDispatcher) taskDispatcher;
        // The prepare task goes through the dispatcher's submit while the install task is posted
        // straight to the main handler.
        mainDispatcher.submit(prepareTask);
        InstallTask installTask = new InstallTask(app, additions, domain, apiKey, trimmedDomain, appId);
        mainDispatcher.mainHandler.post(installTask);

        // Set on the first call that passes validation; later calls leave it true.
        AppContext.installRequested.compareAndSet(false, true);
    }

    /** Opens the conversation with support in the helpdesk's own screen. */
    public static void showConversation(Activity activity) {
        Intent intent = new Intent(activity, SupportActivity.class);
        intent.putExtra(SupportFragment.KEY_SUPPORT_MODE, SupportFragment.MODE_CONVERSATION);
        activity.startActivity(intent);
    }

    /** Opens the FAQ section with the given publish id in the helpdesk's own screen. */
    public static void showFAQSection(Activity activity, String sectionPublishId) {
        Intent intent = new Intent(activity, SupportActivity.class);
        intent.putExtra(SupportFragment.KEY_SUPPORT_MODE, SupportFragment.MODE_FAQ_SECTION);
        // The section publish id is passed through unchecked as an extra alongside the FAQ-section
        // mode.
        intent.putExtra(SupportFragment.KEY_SECTION_PUBLISH_ID, sectionPublishId);
        activity.startActivity(intent);
    }
}
