/*
 * Binds a symptom timeline event into a reusable row: a title, a dash-joined list of further
 * symptom labels, a short time, up to three media thumbnails with click actions, and a "more"
 * button. bindItem drives the whole row, calling bindMediaThumbnail for each of the first three
 * media entries and then wiring the clicks. collapseChevron and expandChevron run the base class
 * first, then toggle the symptom detail section. Image thumbnails load through Picasso from a path
 * resolved by the file store, while audio and video get fixed icons. Rows are recycled, so each
 * bind rewrites or hides every view it touches.
 */
package app.timeline2

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.clinical.MediaFileReference
import app.clinical.Symptom
import app.data.FileStore as FirmwareFileStore
import app.data.TimeFormatter
import app.fever2.MediaType
import app.symptom2.SymptomSettings
import app.timeline.event.SymptomEvent
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.timeline3.TimelineViewHolder
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.ui.pickers.setVisibleOrGone
import app.util.AppUtils
import app.time.Timestamp
import com.kaz.braunthermometer.R
import com.squareup.picasso.Picasso
import java.io.File

class SymptomViewHolder(
    view: View,
    listener: TimelineListener,
    datePrinterService: TimeFormatter,
    private val referencedItemsProvider: SymptomSettings,
    private val localFileStorageService: FirmwareFileStore,
    showReports: Boolean,
    readOnly: Boolean
) : TimelineViewHolder(view, listener, datePrinterService, showReports, readOnly) {

    override fun collapseChevron(item: TimelineEvent<*>) {
        super.collapseChevron(item)
        val expanded = view.findViewById<LinearLayout>(R.id.timelineSymptomExpand)
        expanded.setGone()
    }

    override fun expandChevron(eve: TimelineEvent<*>) {
        super.expandChevron(eve)
        val expanded = view.findViewById<LinearLayout>(R.id.timelineSymptomExpand)
        expanded.setVisible()
    }

    private fun bindMediaThumbnail(
        media: MediaFileReference,
        button: View,
        image: ImageView
    ) {
        // The type is compared against each MediaType's value. A type matching none of the three
        // leaves the button and image as an earlier bind set them.
        if (media.type == MediaType.IMAGE.value) {
            button.setBackgroundResource(R.drawable.rounded_border)
            image.scaleType = ImageView.ScaleType.CENTER_INSIDE


            val imgRef = media.localFileReference!!
            val actualPath = localFileStorageService.resolvePath(imgRef)
            val file = File(actualPath)

            // A file that no longer exists falls back to the not-found drawable, so the slot still
            // shows a thumbnail.
            var creator = if (file.exists()) {
                Picasso.get().load(file)
            } else {
                Picasso.get().load(R.drawable.img_not_found)
            }

            // Load a bitmap downscaled to the thumbnail size
            val px = AppUtils.dpToPx(itemView.context, 128f).toInt()
            creator.resize(px, px)

            creator
                .placeholder(R.drawable.img_not_found)
                .error(R.drawable.img_not_found)
                .into(image)
        } else if (media.type == MediaType.AUDIO.value) {
            // Cancelling the pending Picasso request for this recycled ImageView stops an earlier
            // image load from finishing later and replacing the icon.
            Picasso.get().cancelRequest(image)
            button.setBackgroundResource(R.drawable.rounded_border)
            image.setImageResource(R.drawable.mic)
        } else if (media.type == MediaType.VIDEO.value) {
            Picasso.get().cancelRequest(image)
            button.setBackgroundResource(R.drawable.rounded_border)
            image.setImageResource(R.drawable.movie)
        }
    }

    override fun bindItem(item: TimelineEvent<*>) {
        super.bindItem(item)
        // This runs after the base bind and before any new views are bound for this item.
        resetDisposables()

        if (item is SymptomEvent) {
            val title = view.findViewById<TextView>(R.id.timelineItemSymptomTitle)
            // The title uses the first translation. If that translation is blank, it falls back to
            // the first ';'-separated piece of the raw symptom values, so "cough;fever" gives
            // "cough". With no translations at all, the title is null.
            val translated = item.translated.firstOrNull()?.translation
                ?.ifBlank { (item.item as Symptom).symptomValues?.split(";")?.first() }
            title.text = translated


            if (item.translated.size > 1) {
                val lowerList = view.findViewById<TextView>(R.id.timelineItemSymptoms)
                // Sublist index x pairs with raw piece x+1, because the title already used piece
                // 0. For example, with raw values "a;b;c" and a blank second translation, the
                // subtitle uses "b".
                lowerList.text = item.translated.subList(1, item.translated.size)
                    .mapIndexed { x, y ->
                        y.translation.ifBlank {
                            (item.item as Symptom).symptomValues?.split(";")
                                ?.getOrNull(x + 1)
                        }
                    }
                    .joinToString(" - ")
            } else {
                // The subtitle is cleared explicitly because the recycled view may still hold text
                // from a previous item.
                view.findViewById<TextView>(R.id.timelineItemSymptoms).text = ""
            }

            val date = view.findViewById<TextView>(R.id.timelineItemDate)
            // The event's rowId is used as the timestamp shown in the row.
            date.text = datePrinter.formatShortTime(Timestamp(item.rowId))

            val media = item.media


            val expanded = view.findViewById<LinearLayout>(R.id.mediaButtonsContainer)
            expanded.setVisibleOrGone(media.isNotEmpty())

            val expandedMore = view.findViewById<RelativeLayout>(R.id.mediaThumbnailButtonMore)
            // Only three thumbnail slots exist, so the "more" button appears only when there are
            // at least four media items.
            expandedMore.setVisibleOrGone(media.size > 3)

            // Each slot is bound and shown when its media entry exists. Otherwise it is hidden, so
            // a shorter list never leaves a stale thumbnail from a recycled row.
            media.getOrNull(0)?.let { image ->
                bindMediaThumbnail(
                    image,
                    view.findViewById(R.id.mediaThumbnailButton1),
                    view.findViewById(R.id.mediaThumbnailImage1)
                )
                view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton1).setVisible()
            } ?: view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton1).setGone()

            media.getOrNull(1)?.let { image ->
                bindMediaThumbnail(
                    image,
                    view.findViewById(R.id.mediaThumbnailButton2),
                    view.findViewById(R.id.mediaThumbnailImage2)
                )
                view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton2).setVisible()
            } ?: view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton2).setGone()

            media.getOrNull(2)?.let { image ->
                bindMediaThumbnail(
                    image,
                    view.findViewById(R.id.mediaThumbnailButton3),
                    view.findViewById(R.id.mediaThumbnailImage3)
                )
                view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton3).setVisible()
            } ?: view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton3).setGone()

            bindClickListeners(item)
            val mediaFiles = item.media
            bindClickListeners(item)
            // The "more" button opens the whole item rather than a single media file.
            view.findViewById<RelativeLayout>(R.id.mediaThumbnailButtonMore).setOnSafeClickListener(
                action = TimelineItemClick(this, item)
            )

            // Each thumbnail gets its own action class, built with its media entry. Slots without
            // media get no new listener, but the earlier steps have already hidden them.
            mediaFiles.getOrNull(0)?.let {
                view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton1).setOnSafeClickListener(
                    action = SicknessItemActionClick(
                        this,
                        it
                    )
                )
            }
            mediaFiles.getOrNull(1)?.let {
                view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton2).setOnSafeClickListener(
                    action = SicknessItemAltClick(
                        this,
                        it
                    )
                )
            }
            mediaFiles.getOrNull(2)?.let {
                view.findViewById<RelativeLayout>(R.id.mediaThumbnailButton3).setOnSafeClickListener(
                    action = SicknessItemOtherClick(
                        this,
                        it
                    )
                )
            }


        }
    }
}
