/*
 * Implements AnalyticsTracker on top of Firebase. track logs each event under its key with the
 * parameter map converted to a Bundle. initialize sets the Firebase user id, and recordException
 * forwards exceptions to Crashlytics.
 */
package app.data

import analytics2.AnalyticsEvent
import analytics2.AnalyticsTracker
import androidx.core.os.bundleOf
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.logging.Logger2 as Logger

class FirebaseAnalyticsTracker(
    private val delegate: PreferenceStore,
    private val firebaseAnalytics: FirebaseAnalytics
) : AnalyticsTracker {
    override fun track(event: AnalyticsEvent, params: HashMap<String, Any>) {
        // Each map entry becomes a Bundle pair. bundleOf throws IllegalArgumentException for a
        // value type that a Bundle cannot hold.
        firebaseAnalytics.logEvent(event.key, bundleOf(*(params.toList()).toTypedArray()))
    }

    override fun initialize(userId: String?) {
        // Passing null clears any user id set earlier.
        firebaseAnalytics.setUserId(userId)
        Logger.d("[Firebase Analytics Service] - UserId set: $userId")
    }

    /**
     * Record an exception through Crashlytics
     * @see FirebaseCrashlytics
     */
    fun recordException(exception: Exception) {
        FirebaseCrashlytics.getInstance().recordException(exception)
    }
}
