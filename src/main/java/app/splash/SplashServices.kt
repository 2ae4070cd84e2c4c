package app.splash

import app.data.AWSConfigService
import app.data.AnalyticsEventLogger
import app.data.DownloadCmsService
import app.data.LocaleApplier
import app.prefs.AppPreferences
import app.provider.CognitoSessionManager
import ble.service.DispatcherProvider

/**
 * Groups the services that the splash steps share into one object. For example, checkAppVersion
 * reads the AWS config, downloadCms uses the CMS downloader, and initAnalytics uses the analytics
 * logger.
 */
class SplashServices(
    val awsConfigService: AWSConfigService,
    val preferencesService: AppPreferences,
    val languageService: LocaleApplier,
    val authService: CognitoSessionManager,
    val downloadCmsService: DownloadCmsService,
    val analyticsServiceWrapper: AnalyticsEventLogger,
    val coroutineProvider: DispatcherProvider
)
