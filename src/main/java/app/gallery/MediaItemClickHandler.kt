/*
 * A click callback that passes its stored media item and bound index to the adapter's
 * onItemSelected.
 */
package app.gallery

import android.view.View

import media.Media

class MediaItemClickHandler(
    private val adapter: MediaGalleryAdapter,
    private val mediaItem: Media,
    private val index: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        adapter.onItemSelected(mediaItem, index)
    }
}
