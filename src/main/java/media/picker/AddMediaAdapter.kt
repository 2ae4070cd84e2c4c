/*
 * Shows the media a user has attached as RecyclerView rows, each with a thumbnail or icon, a
 * label, a preview button and a delete button. addUri appends to the backing list and notifies the
 * insertion. The bind step sorts each URI by substrings, file id and MIME type into photo, video
 * or the audio fallback. Delete reports the URI and position to the caller before removing the row
 * itself. Views are looked up by id on every bind instead of being stored in the holder.
 */
package media.picker

import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.color
import androidx.recyclerview.widget.RecyclerView
import app.data.TimeFormatter
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils
import com.kaz.braunthermometer.R
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import extensions.getFileId
import extensions.getMediaDuration
import extensions.getMimeType
import java.io.File

class AddMediaAdapter(
  private val durationFormatter: TimeFormatter,
  private val onPreviewClick: (uri: Uri) -> Unit,
  private val onDeleteClick: (uri: Uri, position: Int) -> Unit
) : RecyclerView.Adapter<AddMediaAdapter.AddMediaViewHolder>() {

  /**
   * This public list backs the adapter. Changing it from outside without a notify call leaves the
   * displayed rows out of step.
   */
  val uris = mutableListOf<Uri>()

  fun addUri(uri: Uri) {
    uris.add(uri)
    // The new item's index is the last one, so after a third add it is 2.
    notifyItemInserted(uris.size - 1)
  }

  override fun getItemCount() = uris.size

  override fun onBindViewHolder(holder: AddMediaViewHolder, position: Int) {
    val uri = uris[position]
    // The photo test runs first, so a URI containing both "image" and "video" is shown as a photo.
    // Anything matching neither test falls through to audio.
    if (uri.toString()
        .contains("image") || uri.toString().contains("png") ||
      uri.toString().contains("jpg")
      || uri.getFileId() != null
    ) {
      // Photo thumbnail
      Picasso.get()
        .run { if (uri.toString().startsWith("content://")) this.load(uri) else this.load(File(uri.path ?: uri.toString())) }
        .resize(
          AppUtils.dpToPx(holder.itemView.context, 64f).toInt(),
          AppUtils.dpToPx(holder.itemView.context, 64f).toInt()
        )
        .centerCrop()
        .placeholder(R.drawable.image_placeholder)
        .error(R.drawable.image_placeholder)
        .networkPolicy(NetworkPolicy.NO_STORE, NetworkPolicy.NO_CACHE)
        .into(holder.itemView.findViewById<ImageView>(R.id.addMediaImage))
      // Clears the black tint a recycled holder may carry from an earlier video or audio bind,
      // which would otherwise cover the photo.
      holder.itemView.findViewById<ImageView>(R.id.addMediaImage).imageTintList = null
      holder.itemView.findViewById<TextView>(R.id.addMediaText).setText(R.string.photo)
    } else if (uri.toString()
        .contains("video") || uri.getMimeType(holder.itemView.context)?.contains("video") == true
    ) {
      // Video
      holder.itemView.findViewById<ImageView>(R.id.addMediaImage).setImageResource(R.drawable.ic_video)
      // Builds "Video" in black followed by the formatted duration in black80, separated by a
      // space.
      holder.itemView.findViewById<TextView>(R.id.addMediaText).text =
        SpannableStringBuilder().apply {
          color(Color.BLACK) { holder.itemView.context.getString(R.string.video).let(::append) }
          color(ContextCompat.getColor(holder.itemView.context, R.color.black80)) {
            append(" " + durationFormatter.formatDuration(uri.getMediaDuration(holder.itemView.context)))
          }
        }
      // Tints the icon black. The photo branch has to reset this tint on recycled holders.
      holder.itemView.findViewById<ImageView>(R.id.addMediaImage).imageTintList =
        ColorStateList.valueOf(Color.BLACK)
    } else {
      // Audio
      holder.itemView.findViewById<ImageView>(R.id.addMediaImage).setImageResource(R.drawable.ic_mic)
      // Uses the same black tint as the video branch.
      holder.itemView.findViewById<ImageView>(R.id.addMediaImage).imageTintList =
        ColorStateList.valueOf(Color.BLACK)
      holder.itemView.findViewById<TextView>(R.id.addMediaText).setText(R.string.audio_recording)
    }

    // Sends only the URI, so the caller decides how to open it.
    holder.itemView.findViewById<ImageButton>(R.id.addMediaPreview).setOnSafeClickListener {
      onPreviewClick.invoke(uri)
    }

    holder.itemView.findViewById<ImageButton>(R.id.addMediaDelete).setOnSafeClickListener {
      // The callback runs before removal, so the caller sees the URI while it is still present in
      // the list.
      onDeleteClick.invoke(uri, holder.adapterPosition)
      val position = holder.adapterPosition
      uris.removeAt(position)
      // Tells the RecyclerView that a single row at that index is gone, which lets later rows
      // shift up.
      notifyItemRangeRemoved(position, 1)
    }
  }

  /**
   * Inflates without attaching, because RecyclerView adds the row view itself.
   */
  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddMediaViewHolder {
    return AddMediaViewHolder(
      LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_add_media, parent, false)
    )
  }

  /**
   * Keeps only the root view, and each bind finds its children by id.
   */
  inner class AddMediaViewHolder(val root: View) : RecyclerView.ViewHolder(root)
}
