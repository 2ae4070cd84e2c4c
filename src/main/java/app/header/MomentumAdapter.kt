/*
 * Turns a list of Momentum items into RecyclerView cards, choosing a layout and view holder for
 * each item. Each item's type string is resolved to a MomentumMessage and then to the matching
 * entry of momentumTypes, and that entry's layoutTemplate ordinal becomes the view type.
 * onCreateViewHolder maps the ordinal back through viewTypes and inflates the matching layout.
 * onBindViewHolder hands the item and its resolved type to the holder. The adapter fills none of
 * momentumTypes, viewTypes or items, so its owner must set them before the list is laid out.
 */
package app.header

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.clinical.Momentum
import app.momentum.ArticleMomentumViewHolder
import app.momentum.DefaultMomentumViewHolder
import app.momentum.FeverMomentumViewHolder
import app.momentum.ZendaDexViewHolder
import app.momentum.LinkMomentumViewHolder
import app.momentum.MeasurementsMomentumHolder
import app.momentum.MomentumProvider
import app.momentum.ReminderMomentumViewHolder
import app.momentum.TempMomentumHolder
import app.momentum.TipMomentumViewHolder
import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.model.MomentumScreen
import com.kaz.braunthermometer.R
import momentum.type.MomentumType

internal class MomentumAdapter(
    context: Context,
    val listener: MomentumListener,
    val tempUnitPreferenceProvider: MomentumProvider,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Must be assigned before the first layout pass, because findMomentumType reads it. Reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var momentumTypes: List<MomentumType>

    val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * RecyclerView sees changes to this list only after a matching notify call.
     */
    val items = mutableListOf<Momentum>()
    /**
     * Keyed by layoutTemplate ordinal. onCreateViewHolder needs an entry for every ordinal that
     * getItemViewType can return.
     */
    val viewTypes = hashMapOf<Int, MomentumType>()

    /**
     * Resolved again on every getItemViewType and every bind. A null type throws
     * NullPointerException. A name with no MomentumMessage constant throws
     * IllegalArgumentException. A message with no entry in momentumTypes throws
     * NoSuchElementException.
     */
    private fun findMomentumType(itemPos: Int): MomentumType {
        val type = MomentumMessage.valueOf(items[itemPos].type!!)
        return momentumTypes.first { it.typeName == type }
    }

    override fun getItemCount(): Int = items.size

    // The view type is the ordinal of the momentum's layout.
    override fun getItemViewType(position: Int): Int {
        val momentumType = findMomentumType(position)
        // Items whose types share a layoutTemplate share one view type, so their holders are
        // recycled between them. Example: two messages that both map to MomentumScreen.Fever
        // return the same ordinal and reuse the same FeverMomentumViewHolder instances.
        return momentumType.layoutTemplate.ordinal
    }

    /**
     * The cast needs every holder from onCreateViewHolder to extend MomentumViewHolder. The type
     * passed here is the item's own type, not the one stored in viewTypes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MomentumViewHolder).bind(data = items[position], type = findMomentumType(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        layoutOrdinal: Int
    ): RecyclerView.ViewHolder {
        // Only the layoutTemplate of the looked-up type is used, so any type with that layout
        // gives the same holder. A missing key throws NullPointerException.
        val momentumType = viewTypes[layoutOrdinal]!!
        return when (momentumType.layoutTemplate) {
            MomentumScreen.Onboarding -> {
                // attachToRoot is false because RecyclerView attaches the view itself. The parent
                // only supplies layout parameters.
                val view = inflater.inflate(
                    R.layout.view_momentum_template_onboarding,
                    parent,
                    false
                )
                ArticleMomentumViewHolder(view = view, listener = listener)
            }

            MomentumScreen.OnboardingTitle2Lines -> {
                val view = inflater.inflate(
                    R.layout.view_momentum_template_onboarding_title_2_lines,
                    parent,
                    false
                )
                LinkMomentumViewHolder(view = view, listener = listener)
            }

            MomentumScreen.OnboardingTitleMultiLines -> {
                val view = inflater.inflate(
                    R.layout.view_momentum_template_onboarding_title_multi_lines,
                    parent,
                    false
                )
                // Uses the same holder class as Onboarding, with a layout for longer titles.
                ArticleMomentumViewHolder(view = view, listener = listener)
            }

            MomentumScreen.Fever -> {
                val view = inflater.inflate(
                    R.layout.view_momentum_template_fever,
                    parent,
                    false
                )
                // The only holder that receives tempUnitPreferenceProvider.
                FeverMomentumViewHolder(
                    view = view,
                    listener = listener,
                    tempUnitPreferenceProvider = tempUnitPreferenceProvider
                )
            }

            MomentumScreen.ManualReadingNoGuidance -> {
                val view = inflater.inflate(
                    R.layout.view_momentum_template_manual_reading_no_guidance,
                    parent,
                    false
                )
                TipMomentumViewHolder(view = view, listener = listener)
            }

            MomentumScreen.X_measurements_to_assign -> {
                val view = inflater.inflate(
                    R.layout.view_momentum_template_x_measurements_to_assign,
                    parent,
                    false
                )
                MeasurementsMomentumHolder(view = view, listener = listener)
            }
            MomentumScreen.Device_advice -> {
                val view = inflater.inflate(
                    R.layout.view_momentum_template_device_advice,
                    parent,
                    false
                )
                DefaultMomentumViewHolder(view = view, listener = listener)
            }
            MomentumScreen.Lasting_fever -> {
                val view = inflater.inflate(
                    R.layout.view_momentum_template_lasting_fever,
                    parent,
                    false
                )
                ReminderMomentumViewHolder(view = view, listener = listener)
            }
            MomentumScreen.Fever_trend_graph -> {
                val view = inflater.inflate(
                    R.layout.view_momentum_template_fever_trend_graph,
                    parent,
                    false
                )
                ZendaDexViewHolder(view = view, listener = listener)
            }
            else -> {
                // Every layout without a branch above falls back to the temp1 layout and
                // TempMomentumHolder.
                val view = inflater.inflate(
                    R.layout.view_momentum_template_temp1,
                    parent,
                    false
                )
                TempMomentumHolder(view = view, listener = listener)
            }
        }
    }
}
