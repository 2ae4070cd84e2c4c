/*
 * Shows a set of media items as a thumbnail strip (a RecyclerView with MediaGalleryAdapter) above
 * a ViewPager2 of full pages, and keeps the two in step. The activity reads a timeline item UUID
 * and a list of URI strings from its intent extras and asks the view model to load them. The view
 * model's media stream is handed to MediaConsumer for as long as the activity lives. A thumbnail
 * tap or a page swipe moves the other view and sets the toolbar title for that item's type.
 * MediaPagerAdapter builds one page per item: MediaGalleryFragment draws an image or a scaled
 * first video frame and opens a viewer on tap, and audio items get GalleryAudioFragment.
 */
package com.peldero.bfc.ui.mediagallery

import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.base2.BaseActivity
import io.reactivex.rxjava3.internal.functions.Functions
import app.fever2.MediaType
import app.fever2.MediaType.AUDIO
import app.fever2.MediaType.IMAGE
import app.fever2.MediaType.VIDEO
import app.gallery.MediaGalleryAdapter
import app.logging.Logger2 as Logger
import app.player.GalleryAudioFragment
import app.util.LongUtils as ObservableUtils
import app.reminders.UnitsViewModel
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.AppUtils
import app.util.DisposableBinder
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.additem.symptom.PlaceHolderActivity
import com.kaz.braunthermometer.R
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import java.io.File
import java.io.FileInputStream
import javax.inject.Inject
import kotlinx.coroutines.launch
import media.Media
import media.MediaConsumer

class MediaGalleryActivity : BaseActivity<UnitsViewModel>() {

    companion object {}

    @Inject
    override lateinit var viewModel: UnitsViewModel

    /**
     * Both adapter callbacks and the page callback index into this list by position, so it must be
     * assigned before any selection or page change, or the read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mediaList: List<Media>

    lateinit var adapter: MediaGalleryAdapter
    lateinit var pagerAdapter: MediaPagerAdapter

    override fun getAnchorView(): View = findViewById<Toolbar>(R.id.toolbar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_media_gallery)

        // The two extras are read independently. If both are present, both loads run, and if
        // neither is present nothing is loaded here.
        intent.extras?.getString("TIMELINE_ITEM_UUID")?.let { uuid ->
            viewModel.loadTimelineItemByUuid(uuid)
        }

        intent.extras?.getStringArrayList("MEDIA_URIS")?.let { mediaUris ->
            viewModel.loadMediaWithUris(mediaUris.map { Uri.parse(it) })
        }

        // The `::updateToolbar.invoke(...)` calls are plain calls through a function reference.
        // Setting the pager's currentItem fires onPageSelected below, whose comparison with
        // adapter.currentPosition decides whether the strip is scrolled again.
        adapter = MediaGalleryAdapter(onItemSelected = onCurrentMediaCentered@{ media, index ->
            ::updateToolbar.invoke(media.type)
            adapter.scrollToPage(index)
            this.findViewById<ViewPager2>(R.id.mediaGalleryPager).currentItem = index
        }, onPageChanged = onCenterViewRequested@{
            ::updateToolbar.invoke(mediaList[it].type)
            this.findViewById<ViewPager2>(R.id.mediaGalleryPager).currentItem = it
        })

        val recyclerView = this.findViewById<RecyclerView>(R.id.galleryRecyclerView)

        recyclerView.adapter = adapter

        // Media list updates are consumed while this activity is alive
        DisposableBinder.bind(
            ObservableUtils.applySchedulers(viewModel.media)
                .subscribe(MediaConsumer(this), Functions.ON_ERROR_MISSING),
            this@MediaGalleryActivity
        )

        this.findViewById<ImageButton>(R.id.galleryBackToolbarButton)
            .setOnSafeClickListener { this.finish() }

        // Syncs the strip only when the pager's item differs from the strip's position, which
        // happens on a swipe. For example, with the strip at 2 and a swipe to 3, 3 != 2, so the
        // toolbar shows mediaList[3]'s type and the strip scrolls to 3. When the two already
        // match, nothing is done again.
        this.findViewById<ViewPager2>(R.id.mediaGalleryPager).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                this@MediaGalleryActivity.let { activity ->
                    if (activity.findViewById<ViewPager2>(R.id.mediaGalleryPager)
                            .currentItem != adapter.currentPosition
                    ) {
                        ::updateToolbar.invoke(activity.mediaList[position].type)
                        adapter.scrollToPage(position)
                    }
                }
            }
        })
    }

    override fun setupViewModel() {
        // Fills the @Inject fields, viewModel among them, so this has to run before onCreate reads
        // viewModel.
        App.appComponent.inject(this)
    }

    /**
     * Image and video show the item count in the subtitle; for example, 5 items pass 5 to
     * media_files. Audio still sets that text but hides the subtitle.
     */
    private fun updateToolbar(type: MediaType) {
        when (type) {
            IMAGE, VIDEO -> {
                this.findViewById<TextView>(R.id.galleryToolbarTitle).text =
                    getString(R.string.symptoms_media)
                this.findViewById<TextView>(R.id.galleryToolbarSubtitle).text =
                    getString(R.string.media_files, mediaList.size)
                this.findViewById<TextView>(R.id.galleryToolbarSubtitle).setVisible()
            }
            AUDIO -> {
                this.findViewById<TextView>(R.id.galleryToolbarTitle).text =
                    getString(R.string.audio_recording)
                this.findViewById<TextView>(R.id.galleryToolbarSubtitle).text =
                    getString(R.string.media_files, mediaList.size)
                this.findViewById<TextView>(R.id.galleryToolbarSubtitle).setGone()
            }
        }
    }

    /**
     * Creates one page per media item. Image and video get MediaGalleryFragment, while audio gets
     * GalleryAudioFragment.
     */
    class MediaPagerAdapter(
        val media: List<Media>,
        activity: FragmentActivity
    ) : FragmentStateAdapter(activity) {

        /**
         * The page count follows the list given at construction, so a changed media list needs a
         * new adapter.
         */
        override fun getItemCount() = media.size

        override fun createFragment(position: Int): Fragment {
            // Because this when returns a value, its branches cover every MediaType. The argument
            // keys match the constants MediaGalleryFragment reads.
            return when (media[position].type) {
                VIDEO, IMAGE -> MediaGalleryFragment().apply {
                    arguments = bundleOf(
                        "URI_ARG" to media[position].uri.toString(),
                        "TYPE_ARG" to media[position].type.name
                    )
                }
                // An audio item must have a URI; a null one throws NullPointerException while the
                // page is being created.
                AUDIO -> GalleryAudioFragment().apply {
                    arguments = bundleOf(
                        "URI_ARG" to (media[position].uri ?: (throw NullPointerException())).toString()
                    )
                }
            }
        }

    }

    /**
     * One image or video page. Its URI and type come only from the arguments bundle that
     * MediaPagerAdapter sets.
     */
    class MediaGalleryFragment : Fragment() {

        companion object {
            private const val URI_ARG = "URI_ARG"
            private const val TYPE_ARG = "TYPE_ARG"
        }

        var uri: Uri? = null
        /**
         * Assigned only when arguments exist, and read in onViewCreated, so a fragment created
         * without arguments fails there.
         */
        lateinit var type: MediaType

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            arguments?.let {
                uri = it.getString(URI_ARG)?.let { Uri.parse(it) }
                // A missing TYPE_ARG throws at the `!!`, and a name that matches no MediaType
                // makes valueOf throw IllegalArgumentException.
                type = MediaType.valueOf(it.getString(TYPE_ARG)!!)
            }
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            // attachToRoot is false because ViewPager2 adds the page view to its container itself.
            return layoutInflater.inflate(
                R.layout.fragment_media_gallery,
                container,
                false
            )
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // A tap opens a viewer that depends on the type. Image and video taps with a null URI
            // are ignored.
            view.setOnSafeClickListener {
                when (type) {
                    IMAGE -> {
                        val nonNullUri = uri ?: return@setOnSafeClickListener
                        requireContext().let { context ->
                            context.startActivity(
                                Intent(context, ImageViewerActivity::class.java).apply {
                                    // ImageViewerActivity gets the Uri itself as a Parcelable
                                    // extra, while PlayerActivity gets the same key as a String,
                                    // so each receiver must read the matching type.
                                    this.putExtra(URI_ARG, nonNullUri)
                                }
                            )
                        }
                    }
                    VIDEO -> {
                        val nonNullUri = uri ?: return@setOnSafeClickListener
                        requireContext().let { context ->
                            context.startActivity(
                                Intent(context, PlayerActivity::class.java).apply {
                                    this.putExtra(URI_ARG, nonNullUri.toString())
                                }
                            )
                        }
                    }
                    // Audio opens PlaceHolderActivity and passes no URI.
                    AUDIO ->
                        startActivity(Intent(requireContext(), PlaceHolderActivity::class.java))
                }
            }

            when (type) {
                IMAGE -> {
                    // Runs in the view's lifecycle scope, so it does not start after the view is
                    // destroyed. The Picasso request itself is asynchronous.
                    viewLifecycleOwner.lifecycleScope.launch {
                        Picasso.get()
                            .let {
                                if (uri.toString().startsWith("content://")) {
                                    it.load(uri)
                                } else {
                                    it.load(
                                        File(uri?.path ?: uri.toString())
                                    )
                                }.noFade()
                                    .fit()
                                    .centerInside()
                                    .placeholder(R.drawable.ic_crop_original_white_48dp)
                                    .networkPolicy(
                                        NetworkPolicy.NO_STORE,
                                        NetworkPolicy.NO_CACHE
                                    )
                                    .into(
                                        view.findViewById<ImageView>(R.id.mediaGalleryImage),
                                        null
                                    )
                            }
                    }
                }
                VIDEO -> {
                    uri?.let { uri ->
                        val context = requireContext()
                        // Side of the square that bounds the thumbnail, 500dp in pixels; for
                        // example, 1000 px at density 2.
                        val ratioSquaredMaxSizePx =
                            AppUtils.dpToPx(context, 500f).toInt()
                        val retriever = MediaMetadataRetriever()
                        // Any exception while opening, decoding or scaling is logged, the
                        // retriever is released, and bmp becomes null.
                        val bmp: Bitmap? = try {
                            // Content URIs are opened through the ContentResolver. A null
                            // descriptor throws at the `!!` and is caught below.
                            if (uri.toString().startsWith("content://")) {
                                retriever.apply {
                                    context.contentResolver
                                        .openFileDescriptor(
                                            uri,
                                            "r"
                                        )!!.use { setDataSource(it.fileDescriptor) }
                                }
                            } else {
                                // The stream may be closed as soon as setDataSource returns,
                                // because MediaMetadataRetriever does not keep using the caller's
                                // descriptor.
                                retriever.apply {
                                    FileInputStream(
                                        File(
                                            uri.path ?: uri.toString()
                                        )
                                    ).use {
                                        setDataSource(it.fd)
                                    }
                                }
                            }.let {
                                // getFrameAtTime() with no time picks a frame near the start. A
                                // null frame skips the scaling step and leaves bmp null.
                                val frame = it.getFrameAtTime()
                                it.release()
                                frame
                            }?.let {
                                // Fit the first frame into a square of the maximum size, keeping its ratio
                                val ratio = it.width.toFloat() / it.height
                                val hScaled: Int
                                val wScaled: Int
                                // The longer side gets the full size. For example, with 1000 px, a
                                // 1920x1080 frame (ratio 1.78) becomes 1000x562, a 1080x1920 frame
                                // (ratio 0.5625) becomes 562x1000, and a square frame takes the
                                // else branch at 1000x1000.
                                if (ratio > 1) {
                                    wScaled = ratioSquaredMaxSizePx
                                    hScaled = (ratioSquaredMaxSizePx / ratio).toInt()
                                } else {
                                    wScaled = (ratioSquaredMaxSizePx * ratio).toInt()
                                    hScaled = ratioSquaredMaxSizePx
                                }

                                // The full-size frame is recycled once the scaled copy exists, so
                                // only the scaled copy stays in memory.
                                Bitmap.createScaledBitmap(
                                    it,
                                    wScaled,
                                    hScaled,
                                    true
                                ).also { _ ->
                                    it.recycle()
                                }
                            }
                        } catch (e: Exception) {
                            Logger.d(e)
                            retriever.release()
                            null
                        }

                        view.findViewById<ImageView>(R.id.mediaGalleryImage).apply {
                            // The bitmap is already scaled to fit the square, so it is drawn at
                            // its own size unless the view is smaller.
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                            setImageBitmap(bmp)
                        }
                        // The play icon is shown whenever the URI is non-null, even when no frame
                        // could be decoded.
                        view.findViewById<ImageView>(R.id.mediaGalleryPlayThumbnail).setVisible()
                    } ?: run {
                        // A missing URI shows the broken-image icon and no play icon.
                        view.findViewById<ImageView>(R.id.mediaGalleryImage).setImageResource(
                            R.drawable.ic_broken_image_white_48dp
                        )
                    }
                }
                AUDIO -> {
                    // Audio pages show a static icon and load nothing.
                    view.findViewById<ImageView>(R.id.mediaGalleryImage)
                        .setImageResource(R.drawable.ic_audiotrack_black_24dp)
                }
            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

    }

}
