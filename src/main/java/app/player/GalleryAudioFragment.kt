/*
 * Plays one audio file in a fragment: onCreate hands the URI_ARG argument, parsed as a Uri, to the
 * view model's setUpTempFile, onViewCreated shows elapsed and total time and wires the slider and
 * play button to the view model's player, and pausing the fragment pauses playback. viewModel and
 * datePrinterService are lateinit and only set in initViewModel, so every use below needs that
 * call to have run first. Each stream subscription is bound to this fragment with bind, and its
 * errors and completion are ignored.
 */
package app.player

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.addmedia.CardVisibilityListener
import app.addmedia.ChatScreen
import app.addmedia.LocalMediaStorage
import app.addmedia.VideoMode
import app.base2.BaseFragment
import app.callback.CallbackDispatcher
import app.data.TimeFormatter
import app.di.AppComponent3
import app.garrevel.ViewClickHandler
import app.util.bind
import com.google.android.material.card.MaterialCardView
import com.google.android.material.slider.Slider
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

class GalleryAudioFragment : BaseFragment<AudioListeningViewModel>() {
    /** The type under which the compiled Java callers hold the companion. */
    abstract class AudioListeningFragmentCompanion

    companion object : AudioListeningFragmentCompanion() {

    }

    /**
     * Set only in initViewModel; as a lateinit property, reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var datePrinterService: TimeFormatter

    override lateinit var viewModel: AudioListeningViewModel

    override fun getAnchorView(): View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_gallery_audio_listening, container, false)
    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

    // Lifecycle callback of the base fragment; pauses playback.
    override fun onPause() {
        super.onPause()
        viewModel.pause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // View-state emissions go to CardVisibilityListener, which is given the root view and the
        // value 2.
        viewModel.stateListeners
                .subscribe(CardVisibilityListener(view, 2), {}, {}).bind(this)

        val sliderView = view.findViewById<Slider>(R.id.voiceListeningTrack)

        sliderView.setLabelFormatter(CallbackDispatcher(this))

        // Each position emission rewrites the elapsed-time text.
        viewModel.positionListeners
                .subscribe({
                    view.findViewById<TextView>(R.id.voiceListeningElapsedTime).text =
                            datePrinterService.formatDuration(it)
                }, {}, {}).bind(this)

        // Until the first position emission, elapsed time shows formatDuration(0), and the end
        // time shows the view model's duration as read at this moment.
        view.findViewById<TextView>(R.id.voiceListeningElapsedTime).text =
                datePrinterService.formatDuration(0)
        view.findViewById<TextView>(R.id.voiceListeningEndTime).text =
                datePrinterService.formatDuration(viewModel.duration)

        view.findViewById<MaterialCardView>(R.id.voiceListeningButton).setOnClickListener(ViewClickHandler(this))

        view.findViewById<Slider>(R.id.voiceListeningTrack).addOnChangeListener(ChatScreen(this))

        // While the thumb is dragged, the player and the progress timer are stopped. On release,
        // only seekTo(seekPosition) runs; this listener neither restarts the timer nor resumes
        // playback.
        view.findViewById<Slider>(R.id.voiceListeningTrack).addOnSliderTouchListener(object :
                Slider.OnSliderTouchListener {
            override fun onStartTrackingTouch(slider: Slider) {
                viewModel.mediaPlayer?.pause()
                viewModel.progressTimer.stopTicking()
            }

            override fun onStopTrackingTouch(slider: Slider) {
                viewModel.mediaPlayer?.seekTo(viewModel.seekPosition)
            }
        })
    }

    /**
     * Builds the view model from the component's providers, with a LocalMediaStorage in OVERLAY
     * mode, and calls newNetworkClient for both the storage and the view model.
     */
    override fun initViewModel() {
        val appComponent = App.appComponent as AppComponent3

        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()

        viewModel = AudioListeningViewModel(appComponent.contextProvider.get(),  LocalMediaStorage(
                androidLocalFileStorageService = appComponent.bondStateProvider.get(),
                env = appComponent.newNetworkClient(),
                mode = VideoMode.OVERLAY,
        ), appComponent.newNetworkClient()
        )

        datePrinterService = appComponent.timeFormatterProvider.get()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a URI_ARG argument, setUpTempFile is never called.
        arguments?.getString("URI_ARG")?.let {
                    viewModel.setUpTempFile(Uri.parse(it))
                }
    }

    fun clearViewCache() {}
}
