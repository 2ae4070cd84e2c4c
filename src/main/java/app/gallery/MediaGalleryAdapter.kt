/*
 * Shows a horizontal strip of media thumbnails in which the selected item sits at the centre. On
 * attach the adapter wires itself into the RecyclerView: CenterSnapHelper settles flings, and
 * SpacingDecoration pads the first and last items by centerOffset so they can reach the centre.
 * SnapScrollListener reports each newly snapped position, which updates currentPosition and calls
 * onPageChanged. scrollToPage moves the strip from code, and a card click reaches onItemSelected
 * through MediaItemClickHandler. Detaching removes the decoration and the scroll listener again.
 */
package app.gallery

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSmoothScroller

import com.google.android.material.card.MaterialCardView
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.kaz.braunthermometer.R

import app.fever2.MediaType
import app.ui.pickers.setOnSafeClickListener
import media.Media

import java.io.File

class MediaGalleryAdapter(
    val onItemSelected: (Media, Int) -> Unit,
    private val onPageChanged: (Int) -> Unit,
) : RecyclerView.Adapter<MediaGalleryAdapter.MediaViewHolder>() {

    /**
     * Set only between attach and detach; centerOffset and scrollToPage read it.
     */
    private var recyclerView: RecyclerView? = null
    private var spacingDecoration: RecyclerView.ItemDecoration? = null
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Assigned on attach, so scrollToPage for a middle position needs the adapter attached first.
     */
    private lateinit var smoothScroller: RecyclerView.SmoothScroller
    /**
     * Written both by scrollToPage and by the snap listener.
     */
    var currentPosition: Int = 0

    val items: MutableList<Media> = mutableListOf()
    private val snapHelper = CenterSnapHelper()

    // Track center offset for positioning first/last items in the center
    private val centerOffset: Int by lazy {
        // Half the list width minus half an item: a width of 1080 and an item of 200 give 440.
        // Being lazy, it is computed once, on first use, from the width measured at that moment.
        recyclerView!!.measuredWidth / 2 -
            recyclerView!!.context.resources.getDimension(R.dimen.gallery_listItemSize).toInt() / 2
    }

    fun scrollToPage(position: Int) {
        currentPosition = position

        // The first matching branch wins, so with a single item position 0 takes the first branch.
        when (position) {
            // Scroll the boundary items at the edges to center
            0 -> recyclerView?.layoutManager?.let { (it as? LinearLayoutManager)?.scrollToPosition(0) }
            itemCount - 1 -> recyclerView?.scrollToPosition(itemCount - 1)
            // Scroll middle items to center with the smooth scroller
            else -> {
                // The same scroller is reused, so its target is set before every start.
                smoothScroller.targetPosition = position

                recyclerView?.layoutManager?.let { layoutManager ->
                    (layoutManager as? LinearLayoutManager)?.startSmoothScroll(smoothScroller)
                }
            }
        }
    }

    override fun getItemCount(): Int = items.size

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView

        smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            // Snap to start
            override fun getHorizontalSnapPreference(): Int = -1

            // With snap-to-start the base dx aligns the item's left edge with the list's start.
            // Adding centerOffset moves it 440 further, so a 200-wide item spans 440 to 640,
            // centred in 1080.
            override fun calculateDxToMakeVisible(view: View, snapFlag: Int): Int {
                val viewDestination = super.calculateDxToMakeVisible(view, snapFlag) + centerOffset

                return viewDestination
            }
        }

        snapHelper.attachToRecyclerView(recyclerView)

        spacingDecoration = SpacingDecoration().also { recyclerView.addItemDecoration(it) }
        // Behavior 0 reports during scrolling, once per change of the snapped position.
        recyclerView.addOnScrollListener(
            SnapScrollListener(
                snapHelper,
                0,
                { snapPosition ->
                    currentPosition = snapPosition
                    onPageChanged(snapPosition)
                }
            ).also { scrollListener = it })
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        holder.itemView.apply {
            val mediaItem = items[position]
            val thumbnailImage: ImageView = findViewById(R.id.mediaThumbnail)

            thumbnailImage.scaleType = ImageView.ScaleType.CENTER_INSIDE

            when (mediaItem.type) {
                MediaType.VIDEO -> thumbnailImage.setImageResource(R.drawable.ic_pi_video_white_48dp)

                MediaType.IMAGE -> {
                    with(Picasso.get()
                        .run {
                            // Content URIs load as URIs; any other string is treated as a file
                            // path.
                            if (mediaItem.uri.toString().startsWith("content://")) {
                                load(mediaItem.uri)
                            } else {
                                load(File(mediaItem.uri.toString()))
                            }
                        }
                    ) {
                        noFade()

                        placeholder(R.drawable.ic_image_placeholder)

                        error(R.drawable.ic_image_placeholder)

                        // Skips both reading and writing Picasso's memory cache, so each bind
                        // decodes the image again.
                        memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)

                        into(thumbnailImage, null)
                    }
                }

                MediaType.AUDIO -> thumbnailImage.setImageResource(R.drawable.ic_pi_audio_white_48dp)

                else -> {}
            }

            // The handler captures the position at bind time.
            findViewById<MaterialCardView>(R.id.mediaCard)
                .setOnSafeClickListener(
                    action = MediaItemClickHandler(
                        adapter = this@MediaGalleryAdapter,
                        mediaItem = mediaItem,
                        index = position,
                    )
                )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder =
        MediaViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.recycler_item_media_gallery,
                parent,
                false
            )
        )

    /**
     * Undoes what attach added, so a later attach does not stack duplicates.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        spacingDecoration?.let { recyclerView.removeItemDecoration(it) }
        spacingDecoration = null
        scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        scrollListener = null
        this.recyclerView = null
    }

    class MediaViewHolder(val view: View) : RecyclerView.ViewHolder(view)

    inner class SpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // -1 is RecyclerView.NO_POSITION, for example for a view being removed.
            val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition

            // Ignore invalid positions
            if (position == -1) {
                return
            }

            when (position) {
                // Insets the left of the first item and the right of the last by centerOffset; a
                // lone item takes only the left inset.
                0 -> outRect.set(centerOffset, 0, 0, 0)
                this@MediaGalleryAdapter.itemCount - 1 -> outRect.set(0, 0, centerOffset, 0)
                else -> outRect.set(0, 0, 0, 0)
            }
        }
    }
}
