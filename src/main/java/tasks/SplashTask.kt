package tasks

import android.content.Context
import app.reminder.notification.NotificationPayload
import app.splash.SplashServices
import app.splash.downloadCms
import app.splash.initAnalytics
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.runBlocking
import java.util.concurrent.Callable

/**
 * The splash's background work. Built with a context it prepares the start: applies the locale,
 * loads the AWS settings (failing with AwsLoadingError when there are none) and downloads the CMS
 * content. Built with a notification payload it starts analytics and tracks the opened
 * notification.
 */
class SplashTask private constructor(
    private val services: SplashServices,
    private val context: Context?,
    private val payload: NotificationPayload?
) : Callable<Any> {

    constructor(services: SplashServices, context: Context) : this(services, context, null)

    constructor(services: SplashServices, payload: NotificationPayload?) : this(services, null, payload)

    override fun call(): Any {
        if (context == null) {
            return Single.create<Unit> { emitter -> runBlocking { initAnalytics(services, payload, emitter) } }
                .blockingGet()
        }
        services.languageService.applyLocale(context)
        return runBlocking {
            services.awsConfigService.getAWSConfig()
            downloadCms(services)
            true
        }
    }
}
