/*
 * Lets the user add media from a gallery picker, an audio recorder or the camera, and lists what
 * has been collected. Each source starts an activity with its own request code, and
 * onActivityResult routes on that code to pass the resulting URI to the core view model's
 * addPhotoUri and to the adapter. The list shown comes from the repository's cachedUris, reached
 * through the activity-scoped AddMediaViewModel. The camera output URIs are stored in that shared
 * view model before launch so the result branches can read them back. The Done button copies
 * cachedUris into photoUris, pushes them to photoUrisFlow, marks the view model dirty and
 * dismisses the sheet.
 */
package app.addmedia

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.base2.BaseBottomSheet
import app.base2.BaseViewModel
import app.base2.DefaultViewModel
import app.bundles.DispatchFunction
import app.callback.CallbackDispatcher
import app.data.TimeFormatter
import app.di.AppComponent3
import app.logging.Logger2
import app.ui.pickers.setOnSafeClickListener
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import io.reactivex.rxjava3.disposables.Disposable
import app.util.bind as disposeWith
import app.util.AppUtils
import app.util.applySchedulers as render
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity
import com.peldero.bfc.ui.additem.symptom.media.AudioRecordingActivity
import com.peldero.bfc.ui.mediagallery.MediaGalleryActivity
import com.kaz.braunthermometer.R
import java.io.File
import java.util.Date
import media.picker.AddMediaAdapter

class AddMediaBottomSheet : BaseBottomSheet<BaseViewModel>() {
    override lateinit var viewModel: DefaultViewModel
    lateinit var datePrinterService: TimeFormatter

    /**
     * Emptied by clearCachedViews, which runs at the end of onDestroyView.
     */
    var cachedViews2: MutableMap<Int, View> = mutableMapOf()

    /**
     * Keeps the cachedUrisState subscription made in onViewCreated so that onDestroyView can
     * dispose it.
     */
    private var cachedUrisDisposable: Disposable? = null


    lateinit var sharedViewModel: AddMediaViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so get returns the instance already stored there. The
        // constructor needs an AddSymptomViewModel, so this relies on the activity having created
        // it first, for example through ViewModelFactory.
        sharedViewModel = ViewModelProvider(requireActivity()).get(AddMediaViewModel::class.java)
        (App.appComponent as AppComponent3).injectDeviceScreen(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_add_media_bottom_sheet, container, false)
    }

    override fun setupViewModel() {
        (App.appComponent as AppComponent3).injectDeviceScreen(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)



        val addMediaFromGallery: MaterialCardView = view.findViewById(R.id.addMediaFromGallery)
        addMediaFromGallery.setOnSafeClickListener {
            // The type string is not a single MIME type, so EXTRA_MIME_TYPES lists the two
            // accepted kinds. Request code 111 selects the gallery branch in onActivityResult.
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*, video/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
            // startActivityForResult throws ActivityNotFoundException when no app handles the
            // intent. That case gets a gallery-specific message, and any other error gets the
            // general one.
            try {
                startActivityForResult(intent, 111)
            } catch (e: Throwable) {
                Logger2.error(e)
                showErrorBanner(when(e) {
                    is ActivityNotFoundException -> AppUtils.generalErrorWithMessage(e, getString(R.string.no_gallery_app))
                    else -> AppUtils.generalError(e)
                })
            }
        }

        val addMediaFromRecorder: MaterialCardView = view.findViewById(R.id.addMediaFromRecorder)
        addMediaFromRecorder.setOnSafeClickListener {
            // Request code 2203 makes onActivityResult take the recorder's URI from the returned
            // intent's data.
            val intent = Intent(requireContext(), AudioRecordingActivity::class.java)
            startActivityForResult(intent, 2203)
        }

        val addMediaFromCamera: MaterialCardView = view.findViewById(R.id.addMediaFromCamera)
        addMediaFromCamera.setOnSafeClickListener {
            lateinit var tempMediaDir: File
            val dialogBuilder = MaterialAlertDialogBuilder(requireContext())
            val dialogView: View = View.inflate(
                requireContext(),
                R.layout.dialog_select_picture_or_movie,
                null
            )
            dialogBuilder.setView(dialogView)
            val alertDialog: AlertDialog = dialogBuilder.create()


            // The camera writes into the core view model's cacheDir. mkdir creates only the last
            // directory level, so the parent must already exist.
            tempMediaDir = sharedViewModel.coreViewModel.cacheDir
            if (!tempMediaDir.exists()) {
                tempMediaDir.mkdir()
            }

            val selectPicture: MaterialButton = dialogView.findViewById(R.id.selectPicture)
            selectPicture.setOnSafeClickListener {
                // The current millisecond count makes each file name different, unless two presses
                // land in the same millisecond.
                val f1 =
                    File(tempMediaDir, "temp_image" + Date().time)
                val appDataRepo = sharedViewModel.coreViewModel.repository
                // The URI is saved before launch because branch 112 reads imageUri after the
                // camera returns. imageUri is lateinit, so that branch needs this step to have run
                // first.
                sharedViewModel.imageUri = appDataRepo.androidLocalFileStorageService.getMediaUri(f1)
                val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedViewModel.imageUri)
                try {
                    startActivityForResult(intent, 112)
                } catch (e: Throwable) {
                    Logger2.error(e)
                    showErrorBanner(when(e) {
                        is ActivityNotFoundException -> AppUtils.generalErrorWithMessage(e, getString(R.string.no_camera_app))
                        else -> AppUtils.generalError(e)
                    })
                }
                // Closes the chooser whether or not the camera launched.
                alertDialog.dismiss()
            }

            val selectVideo: MaterialButton = dialogView.findViewById(R.id.selectVideo)
            selectVideo.setOnSafeClickListener {
                val f1 =
                    File(tempMediaDir, "temp_video" + Date().time)
                val appDataRepo = sharedViewModel.coreViewModel.repository
                // Saved for branch 113, which adds videoUri unchanged once recording succeeds.
                sharedViewModel.videoUri = appDataRepo.androidLocalFileStorageService.getMediaUri(f1)
                val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, sharedViewModel.videoUri)
                try {
                    startActivityForResult(intent, 113)
                } catch (e: Throwable) {
                    Logger2.error(e)
                    showErrorBanner(when(e) {
                        is ActivityNotFoundException -> AppUtils.generalErrorWithMessage(e, getString(R.string.no_camera_app))
                        else -> AppUtils.generalError(e)
                    })
                }
                alertDialog.dismiss()
            }
            alertDialog.show()
        }



        // Emissions of cachedUrisState go to a CallbackDispatcher for this sheet. The subscription
        // is tied to the host activity through disposeWith and is also kept for onDestroyView.
        val symptomDisposable = sharedViewModel.coreViewModel.repository.cachedUrisState.render().subscribe(
            CallbackDispatcher(this),
            DispatchFunction.ERROR_HANDLER,
            RxFunctions.EMPTY_ACTION
        )
        // The cast requires the host to be an AddSymptomActivity and throws ClassCastException for
        // any other activity.
        symptomDisposable.disposeWith(requireActivity() as AddSymptomActivity)
        cachedUrisDisposable = symptomDisposable


        val mediaPickerRecyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        mediaPickerRecyclerView.adapter = adapterLazy.value
        val adapter = adapterLazy.value
        val mediaUris = sharedViewModel.coreViewModel.repository.cachedUris
        // Clearing first means that re-creating the view replaces the adapter's list with the
        // repository snapshot instead of appending it again. The whole list changes, so
        // notifyDataSetChanged is used.
        adapter.uris.clear()
        adapter.uris.addAll(mediaUris)
        adapter.notifyDataSetChanged()


        val addMediaDone: MaterialButton = view.findViewById(R.id.addMediaDone)
        addMediaDone.setOnSafeClickListener {


            val baseViewModel = sharedViewModel.coreViewModel
            val baseRepository = baseViewModel.repository
            // Done replaces photoUris with the current cachedUris. photoUrisFlow is nullable, and
            // when it is null no emission happens. changes then emits whether the repository holds
            // any symptoms.
            baseRepository.photoUris.clear()
            baseRepository.photoUris.addAll(baseRepository.cachedUris)
            baseRepository.photoUrisFlow?.let {
                it.onNext(baseRepository.photoUris)
            }
            baseViewModel.dirty = true
            baseViewModel.changes.onNext(baseViewModel.repository.symptoms.isNotEmpty())
            this.dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The listener runs once the dialog is shown, when the design_bottom_sheet container can
        // be found. If the container is missing, the sheet keeps its default size and state.
        dialog.setOnShowListener { shownDialog ->

            val bottomSheet: FrameLayout? =
                (shownDialog as BottomSheetDialog).findViewById(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheet != null) {

                val behavior: BottomSheetBehavior<*> = BottomSheetBehavior.from(bottomSheet)

                // initial state as expanded dialog
                bottomSheet.layoutParams.height = Resources.getSystem().displayMetrics.heightPixels
                behavior.state = BottomSheetBehavior.STATE_EXPANDED;

                // Draggable contents
                behavior.isDraggable = true
                // With isHideable, dragging the sheet down can hide it completely instead of
                // stopping at a collapsed height.
                behavior.isHideable = true

                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    /**
     * lazy delays building the adapter until first use, after onCreate has run the injection.
     * Reading datePrinterService before it is set would throw.
     */
    val adapterLazy = lazy {
        AddMediaAdapter(datePrinterService, onPreviewClick = { clickedPhotoUri: Uri ->
            val intent = Intent(requireContext(), MediaGalleryActivity::class.java)
            val bundleUris = Bundle().apply {
                val pu = sharedViewModel.coreViewModel.repository.cachedUris
                // The bundle holds strings, so each URI is converted with toString. The gallery
                // gets every cached URI under MEDIA_URIS and the clicked one under MEDIA_URI.
                putStringArrayList("MEDIA_URIS", ArrayList(pu.map { it.toString() }))
            }
            intent.putExtras(bundleOf(
                "MEDIA_URIS" to ArrayList(bundleUris.getStringArrayList("MEDIA_URIS")!!),
                "MEDIA_URI" to "" + clickedPhotoUri)
            )
            startActivity(intent)
        }, onDeleteClick = { _: Uri, i: Int ->
            val viewModel = sharedViewModel.coreViewModel
            viewModel.repository.cachedUris.removeAt(i)
            viewModel.dirty = true
            viewModel.changes.onNext(viewModel.repository.symptoms.isNotEmpty())
        })
    }


    override fun clearCachedViews() {
        cachedViews2.clear()
    }

    override fun getAnchorView(): View? {
        // Returns null once the fragment has no view.
        return view?.findViewById<TextView>(R.id.header)
    }

    override fun onDestroyView() {
        // The subscription is disposed before the view is torn down, so no more emissions reach
        // this sheet. The field is nulled so a later call finds nothing left to dispose.
        cachedUrisDisposable?.dispose()
        cachedUrisDisposable = null
        super.onDestroyView()
        clearCachedViews()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheet
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For every request code, results other than RESULT_OK are ignored.
        when(requestCode) {
            // Picked media is sorted by substrings of the URI text. Anything without "image",
            // "jpg", "png" or "video" is stored as a file URI built from the DATA column when it
            // has one, and as the picked URI otherwise.
            111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        data.data?.let {
                            Log.d("test", "uri : $it")

                            Log.d("test", "uri : $it")

                            var path: String? = null

                            val contentResolver = requireContext().contentResolver

                            // Only content URIs are queried, so for other schemes path stays null
                            // and the else branch keeps the picked URI.
                            if (it.scheme == ContentResolver.SCHEME_CONTENT) {
                                val projection = arrayOf(MediaStore.Images.Media.DATA)
                                // use closes the cursor. If the query returns null or no row, path
                                // stays null.
                                contentResolver.query(it, projection, null, null, null)?.use { cursor ->
                                    if (cursor.moveToFirst()) {
                                        val columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                                        path = cursor.getString(columnIndex)
                                    }
                                }
                            }

                            Log.d("test", "uri : $path")

                            if (it.toString().contains("image") || it.toString().contains("jpg") || it.toString().contains("png")) {
                                sharedViewModel.coreViewModel.addPhotoUri(it)
                                adapterLazy.value.addUri(it)
                            } else if (it.toString().contains("video")){
                                sharedViewModel.coreViewModel.addPhotoUri(it)
                                adapterLazy.value.addUri(it)
                            } else {
                                // If DATA gave a path such as /storage/a/clip.bin, a file URI for
                                // it is stored. Otherwise the picked content URI is stored.
                                val pickedUri = path?.let { p -> Uri.fromFile(File(p)) } ?: it
                                sharedViewModel.coreViewModel.addPhotoUri(pickedUri)
                                adapterLazy.value.addUri(pickedUri)
                            }
                        }
                    }
                }
            }
            112 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Takes the file name as the last segment of imageUri and joins it to
                    // cacheDir. For a segment temp_image123, Uri.parse receives the path
                    // <cacheDir>/temp_image123. The !! throws if imageUri has no path segment.
                    val sourceUri = Uri.parse(File(sharedViewModel.coreViewModel.cacheDir, sharedViewModel.imageUri.lastPathSegment!!).absolutePath)

                    sharedViewModel.coreViewModel.addPhotoUri(sourceUri)
                    adapterLazy.value.addUri(sourceUri)
                }
            }
            113 -> {
                if (resultCode == Activity.RESULT_OK) {
                    sharedViewModel.coreViewModel.addPhotoUri(sharedViewModel.videoUri)
                    adapterLazy.value.addUri(sharedViewModel.videoUri)
                }
            }
            2203 -> {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        // The !! throws if the recorder returns RESULT_OK without a URI in data.
                        sharedViewModel.coreViewModel.addPhotoUri(data.data!!)
                        adapterLazy.value.addUri(data.data!!)
                    }
                }
            }
        }
    }
}
