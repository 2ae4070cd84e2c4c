/*
 * View model of the pairing flow. It takes pairing statuses, turns each change of state into an
 * analytics screen event, republishes the status on stateEvents and reports any failure.
 * startPairing sets the start time that success and failure durations count from, so it must run
 * before those states arrive. The actions set isRecovery, which picks recovery events for
 * completion and errors.
 */
package app.keyrecovery

import analytics2.AnalyticsEvent
import app.base2.AppStateHolder
import app.tracking.TrackingViewModel
import ble.service.PairingState
import ble.service.PairingStatus
import data.tracking.TrackingRepository

class PairingModel(
    val services: PairingServices,
    repository: TrackingRepository,
    sageAppState: AppStateHolder
) : TrackingViewModel(repository, sageAppState) {
    /**
     * Stays -1 until startPairing runs; durations are measured from it, so they are only
     * meaningful after that call.
     */
    private var startTimeMillis: Long = -1
    @JvmField
    var isRecovery: Boolean = false
    /**
     * A new subscriber first gets the latest published status, then each later change of state.
     */
    val stateEvents = io.reactivex.rxjava3.subjects.BehaviorSubject.create<PairingStatus>()
    /**
     * Last state seen, compared with each incoming status to detect a change.
     */
    private var currentState: PairingState? = null

    /**
     * Hands the recovery digits the user typed to the pairing step that waits for them (as
     * SubmitDigitsAction does); emits whether a step was waiting. The step is served once.
     */
    fun verifyCode(code: String, emitter: io.reactivex.rxjava3.core.ObservableEmitter<Any>) {
        // remove yields null when no step waits; then nothing runs and the emitter gets false.
        val step = services.bleService.pairingUseCase.callbacks.remove(ble.service.RecoveryDigitsType.TSRecoveryDigits)
        step?.invoke(code)
        emitter.onNext(step != null)
    }

    fun startPairing() {
        startTimeMillis = System.currentTimeMillis()
        trackScreen(AnalyticsEvent.DEVICE_PAIRING_STEP_1_TURN_OFF)
    }

    fun onStateChanged(newStatus: PairingStatus) {
        // Only a change of state is tracked and published. For example, two InProgress statuses in
        // a row track one screen and emit once, even if their messages differ. States without a
        // case below still update currentState and are published.
        if (currentState != newStatus.state) {
            currentState = newStatus.state
            when (newStatus.state) {
                PairingState.Instructions -> trackScreen(
                    screen = AnalyticsEvent.DEVICE_PAIRING_STEP_2_SCAN,
                    messageId = newStatus.message,
                    root = newStatus.detail
                )
                PairingState.InProgress -> trackScreen(
                    screen = AnalyticsEvent.DEVICE_PAIRING_STEP_3_PAIRING,
                    messageId = newStatus.message,
                    root = newStatus.detail
                )
                PairingState.Completed -> {
                    // A recovery completion logs the recovery success event as well as the general
                    // success event below.
                    if (isRecovery)
                        trackScreen(
                            screen = AnalyticsEvent.DEVICE_PAIRING_RECOVERY_SUCCESS,
                            messageId = newStatus.message,
                            root = newStatus.detail
                        )

                    // sourceId holds whole seconds since startPairing, truncated: 4,900 ms gives
                    // 4.
                    trackScreen(
                        screen = AnalyticsEvent.DEVICE_PAIRING_SUCCESS,
                        sourceId = ((System.currentTimeMillis() - startTimeMillis) / 1000).toInt(),
                        messageId = newStatus.message,
                        root = newStatus.detail
                    )
                }
                PairingState.Error -> {
                    // seconds elapsed since the pairing flow was started
                    val seconds = ((System.currentTimeMillis() - startTimeMillis) / 1000).toInt()
                    val event = if (isRecovery) AnalyticsEvent.DEVICE_PAIRING_RECOVERY_FAILURE
                    else AnalyticsEvent.DEVICE_PAIRING_FAILURE
                    // The failure's error code becomes the source string, "0" when there is no
                    // failure or no code.
                    trackScreen(
                        screen = event,
                        messageId = newStatus.message,
                        root = newStatus.detail,
                        source = (newStatus.failure?.error?.code ?: 0).toString(),
                        maxSourceIds = seconds
                    )
                }
                // Always logged as a recovery failure, whatever isRecovery holds.
                PairingState.TSKeyRecoveryInformationFailed -> {
                    val seconds = ((System.currentTimeMillis() - startTimeMillis) / 1000).toInt()
                    trackScreen(
                        screen = AnalyticsEvent.DEVICE_PAIRING_RECOVERY_FAILURE,
                        messageId = newStatus.message,
                        root = newStatus.detail,
                        source = (newStatus.failure?.error?.code ?: 0).toString(),
                        maxSourceIds = seconds
                    )
                }
                PairingState.TSKeyRecoveryInformationNeeded ->
                    trackScreen(
                        screen = AnalyticsEvent.DEVICE_PAIRING_RECOVERY,
                        messageId = newStatus.message,
                        root = newStatus.detail
                    )
                else -> Unit
            }
            stateEvents.onNext(newStatus)
        }

        // Failures are reported on every call, even when the state did not change.
        newStatus.failure?.let(::reportError)
    }
}
