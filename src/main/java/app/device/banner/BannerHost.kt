package app.device.banner

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.clinical.PairedDevice
import app.errors.ErrorCode
import app.errors.ErrorException
import app.ui.pickers.setOnSafeClickListener
import app.extensions.inflate
import app.util.AppUtils.getStringResourceId
import ble.device.FinalTemp
import ble.service.PairingCallback
import com.kaz.braunthermometer.R
import java.net.UnknownHostException

/**
 * Contract for hosts that show error and pending measurement banners.
 *
 * @see ble.service.PairingCallback Base callback for device pairing
 */
interface BannerHost : PairingCallback {
    /**
     * Notify host that measurement assignment was initiated.
     */
    fun onAssignClicked()

    /**
     * Set refreshing indicator visibility in the UI.
     * @param refreshing True to show refresh indicator
     */
    fun setRefreshing(refreshing: Boolean)

    /**
     * Set progress visibility for long-running operations.
     * @param visible True to show progress indicator
     */
    var isProgressVisible: Boolean

    /**
     * Check if host has a pending temperature measurement.
     * @return True if there is an unassigned measurement
     */
    fun hasPendingMeasurement(): Boolean

    /**
     * Display an error to the user.
     * @param error The throwable to display
     */
    fun showError(error: Throwable)

    /**
     * Notify host that error banner was shown.
     */
    fun onErrorBannerShown()

    /**
     * Notify host that pending measurement banner was shown.
     */
    fun onBannerShown()

    /**
     * Get the anchor view for positioning banners.
     * @return View to anchor banners to, or null
     */
    fun getAnchorView(): View?

    /**
     * Get the root view of the host.
     * @return The root view
     */
    val rootView: View?

    /**
     * Check if the host is attached.
     * @return True if attached
     */
    var isAttached: Boolean

    // Member forms of the shared helpers below, as hosts call them.
    fun removePendingBanner() = BannerHostUtil.removePendingBanner(this)

    fun showErrorBanner(exception: Throwable) = BannerHostUtil.showErrorBanner(this, exception)

    // PairingCallback's events, handled as BannerHostUtil handles them.
    override fun onDevicesFound(devices: List<PairedDevice>) = BannerHostUtil.onDevicesLoaded(this, devices)

    override fun onDeviceSelected(device: PairedDevice) = BannerHostUtil.onDeviceSelected(this, device)

    override fun onDeviceRemoved(device: PairedDevice) {}

    override fun onPairingResult(device: PairedDevice, result: FinalTemp) =
        BannerHostUtil.onDeviceTemperature(this, device, result)

    override fun onError(reason: Exception) = BannerHostUtil.postError(this, reason)

    /**
     * Shared banner helpers. Each one takes the host as its first argument.
     */
    class BannerHostUtil {
        companion object {
            /**
             * Called when devices have been loaded into the UI.
             *
             * Does nothing.
             *
             * @param activity The host activity
             * @param devices List of loaded devices
             */
            fun onDevicesLoaded(activity: BannerHost, devices: List<PairedDevice>) {}

            /**
             * Called when a device is selected by the user.
             *
             * Does nothing.
             *
             * @param activity The host activity
             * @param pairedDevice The selected device
             */
            fun onDeviceSelected(activity: BannerHost, pairedDevice: PairedDevice) {}

            /**
             * Called when a temperature measurement is received from a device.
             *
             * Does nothing.
             *
             * @param activity The host activity
             * @param pairedDevice The device that took the measurement
             * @param temp The temperature measurement
             */
            fun onDeviceTemperature(activity: BannerHost, pairedDevice: PairedDevice, temp: FinalTemp) {}

            /**
             * Remove the error message banner from the UI.
             *
             * Safely removes the error banner if it is currently displayed.
             *
             * @param activity The host activity
             */
            fun removeErrorBanner(activity: BannerHost) {
                // Does nothing if no container is found or it holds no error banner. Each call
                // removes only the first view found with that id.
                findBannerContainer(activity)?.let { container ->
                    container.findViewById<RelativeLayout>(R.id.errorMessageBanner)
                        ?.let { banner -> container.removeView(banner) }
                }
            }

            /**
             * Remove the pending measurement banner from the UI.
             *
             * Safely removes the pending measurement banner if it is currently displayed.
             *
             * @param activity The host activity
             */
            fun removePendingBanner(activity: BannerHost) {
                findPendingContainer(activity)?.let { container ->
                    container.findViewById<RelativeLayout>(R.id.pendingMeasurementBanner)
                        ?.let { banner -> container.removeView(banner) }
                }
            }

            /**
             * Post an error to the UI thread.
             *
             * @param activity The host activity
             * @param exception The exception to display
             */
            fun postError(activity: BannerHost, exception: Exception) {
                // Posting to the main looper lets this be called from any thread. The error is
                // then shown later on the UI thread.
                Handler(Looper.getMainLooper()).post { activity.showError(exception) }
            }

            /**
             * Banners go into the anchor's parent, or into the root view when there is no anchor.
             * The result is null, and no banner is shown, if that container is not a
             * RelativeLayout.
             */
            fun findBannerContainer(activity: BannerHost): RelativeLayout? {
                val container = if (activity.getAnchorView() == null) activity.rootView
                else activity.getAnchorView()?.parent
                return container as? RelativeLayout
            }

            /**
             * Uses the same lookup as findBannerContainer, so both banner kinds share one
             * container.
             */
            fun findPendingContainer(activity: BannerHost): RelativeLayout? {
                val container = if (activity.getAnchorView() == null) activity.rootView
                else activity.getAnchorView()?.parent
                return container as? RelativeLayout
            }

            /**
             * Display an error message banner to the user.
             *
             * Shows a banner with the error details and a dismiss button. Without an
             * error message, the text is looked up from the error's translation key.
             *
             * @param activity The host activity
             * @param exception The throwable to display (will be converted to ErrorException)
             */
            @JvmStatic
            fun showErrorBanner(activity: BannerHost, exception: Throwable) {
                // A host lookup failure is shown as a network connection error, whether it is
                // thrown directly or wrapped one level deep as the cause.
                val errorException = if (exception is UnknownHostException
                    || exception.cause is UnknownHostException) {
                    ErrorException(ErrorCode.NetworkConnectionError)
                } else {
                    // Any other exception that is not an ErrorException becomes a general error.
                    exception as? ErrorException? ?: ErrorException(ErrorCode.GeneralError)
                }

                // Silent errors and detached hosts get no banner and no onErrorBannerShown call.
                if (errorException.isSilent || !activity.isAttached) return
                removeErrorBanner(activity)

                findBannerContainer(activity)?.let { bannerContainer ->
                    val errorMessageBanner = RelativeLayout(bannerContainer.context).inflate(
                        R.layout.error_message_view
                    ).apply {
                        // This id lets removeErrorBanner find the banner later.
                        id = R.id.errorMessageBanner
                    }

                    // With an anchor, the banner sits below it; without one, it keeps its layout
                    // position in the root view.
                    if (activity.getAnchorView() != null) {
                        (errorMessageBanner.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                            params.addRule(RelativeLayout.BELOW, activity.getAnchorView()!!.id)
                            errorMessageBanner.layoutParams = params
                        }
                    }

                    val context = bannerContainer.context
                    var message = errorException.message
                    // Fallback order: the exception's own message, then the string for the error's
                    // translation key, then the error code's name if that lookup throws.
                    if (message.isNullOrEmpty()) {
                        try {
                            message = context.getString(
                                getStringResourceId(context, errorException.error.translationKey)
                            )
                        } catch (e: Exception) {
                            message = errorException.error.name
                        }
                    }
                    message = message + ""

                    errorMessageBanner.findViewById<TextView>(R.id.errorMessage)!!.text =
                        message
                    // Announced so screen reader users hear the error without seeing the banner.
                    bannerContainer.announceForAccessibility(message)

                    // Tapping the close area removes only this banner instance.
                    errorMessageBanner.findViewById<View>(R.id.closeArea)!!.setOnSafeClickListener { v ->
                        bannerContainer.removeView(errorMessageBanner)
                    }

                    // The host is notified before the banner is added to the container.
                    activity.onErrorBannerShown()
                    bannerContainer.addView(errorMessageBanner)
                }
            }

            /**
             * Display a pending measurement banner prompting the user to assign a measurement.
             *
             * Shows a banner when a temperature measurement has been taken but not yet assigned
             * to a profile. Provides buttons to dismiss or assign the measurement.
             *
             * @param activity The host activity
             */
            @JvmStatic
            fun showPendingBanner(activity: BannerHost) {
                // Nothing is shown unless the host is attached and still holds an unassigned
                // measurement.
                if (!activity.isAttached || !activity.hasPendingMeasurement()) return
                removePendingBanner(activity)

                findPendingContainer(activity)?.let { pendingContainer ->
                    val pendingMeasurementBanner = RelativeLayout(pendingContainer.context).inflate(
                        R.layout.pending_measurement_banner
                    ).apply {
                        // This id lets removePendingBanner find the banner later.
                        id = R.id.pendingMeasurementBanner
                    }

                    if (activity.getAnchorView() != null) {
                        (pendingMeasurementBanner.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                            params.addRule(RelativeLayout.BELOW, activity.getAnchorView()!!.id)
                            pendingMeasurementBanner.layoutParams = params
                        }
                    }

                    val closeButton = pendingMeasurementBanner.findViewById<ImageView>(R.id.closeButton)!!
                    closeButton.setOnSafeClickListener {
                        // Pending Banner - Close
                        pendingContainer.removeView(pendingMeasurementBanner)
                    }

                    val assignButton = pendingMeasurementBanner.findViewById<Button>(R.id.assignButton)!!
                    // The banner is removed before the host is told, so it is already gone when
                    // assignment starts.
                    assignButton.setOnSafeClickListener {
                        // Pending Banner - Assign
                        pendingContainer.removeView(pendingMeasurementBanner)
                        activity.onAssignClicked()
                    }

                    // The host is notified before the banner is added, and the screen reader
                    // announcement comes last.
                    activity.onBannerShown()
                    pendingContainer.addView(pendingMeasurementBanner)
                    pendingContainer.announceForAccessibility(
                        pendingMeasurementBanner.context.getString(R.string.measurement_banner_subtitle)
                    )
                }
            }
        }
    }
}
