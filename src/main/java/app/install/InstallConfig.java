/*
 * Defines the constructor signature for the install option set taken by Helpdesk.install:
 * notifications, icons, sound, fallback language, inbox polling, font, logging, error reporting,
 * orientation and notification channel.
 */
package app.install;

import java.util.Map;

public class InstallConfig {
    /**
     * Argument type for the install options taken by Helpdesk.install.
     */
    public InstallConfig(boolean enableInAppNotification, int notificationIcon, int largeNotificationIcon,
                         int notificationSound, boolean enableDefaultFallbackLanguage, boolean enableInboxPolling,
                         String font, boolean enableLogging, boolean disableErrorReporting, int screenOrientation,
                         String supportNotificationChannelId, Map<String, Object> extras) {
	}
}
