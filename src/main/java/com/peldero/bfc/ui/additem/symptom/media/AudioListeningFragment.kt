/*
 * Plays back a just-recorded audio clip and lets the user scrub, restart or keep it. It drives the
 * coreViewModel of the activity-scoped AudioRecorderViewModel, pausing and resuming it with the
 * fragment's lifecycle, and mirrors its state and position streams into a slider and time labels.
 * Slider values are positions divided by 100, so every conversion between the two multiplies or
 * divides by 100. Saving returns the recorded file's Uri as the activity result and finishes the
 * activity, while restarting stops playback and goes back to the recording screen.
 */
package com.peldero.bfc.ui.additem.symptom.media

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.addmedia.AudioRecorder
import app.addmedia.AudioRecorderViewModel
import app.base2.BaseFragment
import app.data.TimeFormatter
import app.player.AudioPlayer
import app.ui.pickers.setOnSafeClickListener
import app.di.AppComponent3
import app.util.bind
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.slider.Slider
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

class AudioListeningFragment : BaseFragment<AudioRecorder>() {

    override lateinit var viewModel: AudioRecorder
    lateinit var datePrinterService: TimeFormatter

    private val viewModelDelegate by activityViewModels<AudioRecorderViewModel>()
    /**
     * Read on each access from the view model the activity created, so this fragment and the
     * recording fragment work on the same player.
     */
    val audioViewModel get() = viewModelDelegate.coreViewModel

    override fun initViewModel() {
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        viewModel = appComponent.newCacheLoader()
        datePrinterService = appComponent.timeFormatterProvider.get()
    }

    override fun onResume() {
        super.onResume()
        audioViewModel.resume()
    }

    override fun onPause() {
        super.onPause()
        audioViewModel.pause()
    }

    override fun getAnchorView(): View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_voice_listening, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        audioViewModel.stateListeners.subscribe({
            // The whole listening view hides while the player is STOPPED and shows in any other
            // state; the recording fragment does the inverse.
            view.visibility = if (it == AudioPlayer.PlayerState.STOPPED) View.GONE else View.VISIBLE
        }, { it.printStackTrace() }).bind(this)

        val trackSlider = view.findViewById<Slider>(R.id.voiceListeningTrack)
        // Slider values are positions scaled down by 100, so the thumb label multiplies back
        // before formatting; a value of 12.5 shows position 1250.
        trackSlider.setLabelFormatter { datePrinterService.formatDuration((it * 100).toLong()) }
        val elapsedTime = view.findViewById<TextView>(R.id.voiceListeningElapsedTime)
        audioViewModel.positionListeners.subscribe {
            // Each position update moves the thumb to position / 100 (3400 becomes 34.0) and puts
            // the unscaled value in the elapsed label.
            trackSlider.value = it / 100f
            elapsedTime.text = datePrinterService.formatDuration(it.toLong())
        }.bind(this)

        elapsedTime.text =
            datePrinterService.formatDuration(0)
        view.findViewById<TextView>(R.id.voiceListeningEndTime).text =
            datePrinterService.formatDuration(audioViewModel.duration)
        view.findViewById<TextView>(R.id.voiceListeningCounter).text =
            datePrinterService.formatDuration(audioViewModel.duration)
        view.findViewById<MaterialCardView>(R.id.voiceListeningButton)
            .setOnClickListener {
                audioViewModel.togglePlay()
            }
        view.findViewById<MaterialButton>(R.id.voiceListeningRestart).setOnSafeClickListener {
            audioViewModel.stop()
            findNavController().navigate(R.id.voiceRecordingFragment)
        }

        trackSlider.addOnChangeListener { slider, value, fromUser ->
            if (fromUser) {
                // Only user drags seek, because the position stream's programmatic updates also
                // fire this listener and must not feed back into a seek.
                audioViewModel.seekAndUpdateBar((slider.value * 100).toInt())
            }
        }
        trackSlider.addOnSliderTouchListener(object : Slider.OnSliderTouchListener {
            // Playback and the progress timer halt while the thumb is held, so position updates do
            // not fight the user's drag.
            override fun onStartTrackingTouch(slider: Slider) {
                with(audioViewModel) {
                    mediaPlayer?.pause()
                    progressTimer.stopTicking()
                }
            }

            override fun onStopTrackingTouch(slider: Slider) {
                with(audioViewModel) {
                    // On release the player seeks to the view model's seekPosition and restarts,
                    // with its timer, only if the state is still PLAY; a paused clip stays paused
                    // at the new spot.
                    mediaPlayer?.seekTo(seekPosition)
                    if (state == AudioPlayer.PlayerState.PLAY) {
                        mediaPlayer?.start()
                        progressTimer.startTicking()
                    }
                }
            }
        })

        view.findViewById<MaterialButton>(R.id.voiceListeningSave).setOnSafeClickListener {
            val activity = requireActivity()
            activity.setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    // The result is RESULT_OK in every case, but the Intent's data stays null when
                    // tempMediaDir is null.
                    data = audioViewModel.settings.tempMediaDir
                        ?.let{ audioViewModel.settings.androidLocalFileStorageService.getMediaUri(it) }
                }
            )

            requireActivity().finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Playback stops when the fragment is destroyed, so the shared player is not left running.
        audioViewModel.stop()
    }

    companion object
}
