/*
 * Records audio after asking for the microphone permission, and moves on to the listening screen
 * when the user stops. It drives the coreViewModel of the activity-scoped AudioRecorderViewModel.
 * Recording resumes once permission is granted and again on each resume. On pause it is paused or
 * stopped depending on the API level. It is stopped when the record button is tapped or the
 * fragment is destroyed. The view shows only while the player is STOPPED, and a counter follows
 * the position stream.
 */
package com.peldero.bfc.ui.additem.symptom.media

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.addmedia.AudioRecorder
import app.addmedia.AudioRecorderViewModel
import app.base2.BaseFragment
import app.data.TimeFormatter
import app.player.AudioPlayer
import app.player.AudioPlayer.PlayerState
import app.di.AppComponent3
import app.util.bind
import com.google.android.material.card.MaterialCardView
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

class AudioRecordingFragment : BaseFragment<AudioRecorder>() {
    override lateinit var viewModel: AudioRecorder
    lateinit var datePrinterService: TimeFormatter

    private val viewModelDelegate by activityViewModels<AudioRecorderViewModel>()
    val recordingViewModel get() = viewModelDelegate

    override fun initViewModel() {
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        viewModel = appComponent.newCacheLoader()
        datePrinterService = appComponent.timeFormatterProvider.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_voice_recording, container, false)
    }

    override fun getAnchorView(): View? = null

    @JvmField
    val permissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (isGranted) {
            recordingViewModel.coreViewModel.resumeRecording()
        }
    }

    /** The permission launcher, for the Java click handler that reads it through a getter. */
    fun getPermissionLauncher(): androidx.activity.result.ActivityResultLauncher<String> = permissionLauncher

    override fun onResume() {
        super.onResume()
        // Resumes recording on each return to the foreground, in addition to the resume triggered
        // by a granted permission.
        recordingViewModel.coreViewModel.resumeRecording()
    }

    override fun onPause() {
        super.onPause()
        with(recordingViewModel.coreViewModel) {
            if (currentState == PlayerState.RECORDING) {
                // MediaRecorder can only pause from API 24; older devices stop the recording instead
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    recorder?.pause()
                    setState2(PlayerState.PAUSED)
                } else {
                    stopRecording(false)
                }
            }
            // The progress timer stops on every pause, whether or not recording was active.
            progressTimer.stopTicking()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recordingViewModel.coreViewModel.stateSubject.subscribe({
            // This is the inverse of the listening fragment: this view is visible only in the
            // STOPPED state.
            view.visibility = if (it == AudioPlayer.PlayerState.STOPPED) View.VISIBLE else View.GONE
        }, { it.printStackTrace() }).bind(this)
        // The permission request runs once the view is created, not from the state updates.
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)

        view.findViewById<TextView>(R.id.voiceRecordingCounter).text =
            datePrinterService.formatDuration(0)
        recordingViewModel.coreViewModel.positionListeners.subscribe {
            // The counter shows the raw position with no scaling, unlike the listening slider,
            // which divides by 100.
            view.findViewById<TextView>(R.id.voiceRecordingCounter).text =
                datePrinterService.formatDuration(it)
        }.bind(this)

        view.findViewById<MaterialCardView>(R.id.voiceRecordingButton).setOnClickListener {
            // Recording is stopped before navigating, so the listening screen opens on the
            // finished clip.
            recordingViewModel.coreViewModel.stopRecording(true)
            findNavController().navigate(R.id.voiceListeningFragment)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same stop call as the record button, so leaving the screen also ends the
        // recording.
        recordingViewModel.coreViewModel.stopRecording(true)
    }

    companion object
}
