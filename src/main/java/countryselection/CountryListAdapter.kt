/*
 * RecyclerView adapter for a list of country codes: each row shows the code's display name and,
 * when tapped, hands the raw code through CountryClickHandler to the onItemClick callback.
 */
package countryselection

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kaz.braunthermometer.R
import countries.countryDisplayName
import app.ui.pickers.setOnSafeClickListener as setSafeClickListener

class CountryListAdapter(
    val items: List<String>,
    val onItemClick: (String) -> Unit
) :
    RecyclerView.Adapter<CountryListAdapter.CountryViewHolder>() {
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val item = items[position]
        // The lookup runs on every bind because the view holder keeps only the root view, not the
        // TextView.
        val textView = holder.itemView.findViewById<TextView>(R.id.itemName)
        textView.text = countryDisplayName(item)
        val view = holder.itemView
        // A new handler is built on each bind, so the listener captures the item at this position
        // rather than one the recycled row showed before.
        view.setSafeClickListener(action = CountryClickHandler(this, item))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        return CountryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.view_country_name_item, parent, false)
        )
    }

    class CountryViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
