package media

import androidx.viewpager2.widget.ViewPager2
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.mediagallery.MediaGalleryActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * Shows each media list the gallery's view model emits: the thumbnail strip and the pager get the
 * whole list, replacing what they held.
 */
class MediaConsumer(private val activity: MediaGalleryActivity) : Consumer<List<Media>> {
    override fun accept(media: List<Media>) {
        activity.mediaList = media
        activity.adapter.items.clear()
        activity.adapter.items.addAll(media)
        activity.adapter.notifyDataSetChanged()
        activity.pagerAdapter = MediaGalleryActivity.MediaPagerAdapter(media, activity)
        activity.findViewById<ViewPager2>(R.id.mediaGalleryPager).adapter = activity.pagerAdapter
    }
}
