/*
 * Flattens categories of symptoms into one mixed list of heading strings and SymptomItem rows that
 * backs a RecyclerView. populate rebuilds and sorts that list. getItemViewType picks a layout from
 * each element's type, and onCreateViewHolder and onBindViewHolder turn that layout id back into a
 * holder and fill in its text. Each bound symptom row gets a SymptomClickListener, which edits
 * items directly and then calls onSymptomToggled.
 */
package app.qualelor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.kaz.braunthermometer.R
import app.data.PreferenceStore
import app.medication.CategoryWithMembers
import app.symptom.SymptomItem
import app.ui.pickers.setOnSafeClickListener
import java.util.Locale

/**
 * Lists symptoms under their category headings, or as search results.
 * Tapping a symptom removes it from the list and reports it to
 * [onSymptomToggled].
 */
class QualeLorAdapter(
    val context: Context,
    val repository: PreferenceStore,
    categories: List<CategoryWithMembers> = emptyList(),
    val onSymptomToggled: (item: SymptomItem, atlimit: Boolean) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds only String headings and SymptomItem rows, since any other type makes getItemViewType
     * throw. It is public because SymptomClickListener removes rows from it.
     */
    val items: MutableList<Any> = mutableListOf()

    init {
        // Fills the list once in browse mode; later populate calls replace its whole contents.
        populate(categories, isSearching = false)
    }

    /** Rebuild the visible list from the given categories. When
     *  `isSearching = true`, category headings are left out and a
     *  search-results heading is added instead. Names fall back to
     *  the "en_US" translation. */
    fun populate(categories: List<CategoryWithMembers>, isSearching: Boolean) {
        items.clear()
        for (g in categories) {
            val locale = Locale.getDefault()
            // Looks up the translation for repository.getToken(), then falls back to en_US. The !!
            // throws if a category has neither.
            val catName = g.category.translations[repository.getToken()]
                ?: g.category.translations["en_US"]!!
            // For example, "SKIN RASH" becomes "Skin rash". The same string is stored as each
            // member's category, which the browse sort relies on to keep a heading with its rows.
            val catNameNormalized = catName.lowercase(locale).capitalize(locale)
            if (!isSearching) items.add(catNameNormalized)
            // Member names use the same token-then-en_US lookup and also throw if both are
            // missing.
            for (m in g.members) {
                val translation = m.translations[repository.getToken()]
                    ?: m.translations["en_US"]!!
                items.add(SymptomItem(m.key, catNameNormalized, translation, ""))
            }
        }
        // Search mode appends exactly one heading, after all members, whatever the number of
        // categories.
        if (isSearching) {
            items.add(context.getString(R.string.search_results))
        }
        // Headings sort ahead of the symptoms that follow them
        if (isSearching) items.sortWith(Comparator { first, second ->
            when {
                // Search sort puts the single heading first, then all symptoms by name across
                // categories, so "Cough" comes before "Fever" whatever their categories.
                first is String -> if (second is String) 0 else -1
                second is String -> 1
                else -> (first as SymptomItem).name.compareTo((second as SymptomItem).name)
            }
        })
        else items.sortWith(Comparator { first, second ->
            val firstCategory = if (first is SymptomItem) first.category else first as String
            val secondCategory = if (second is SymptomItem) second.category else second as String
            when {
                // Browse sort compares category strings first, so groups appear alphabetically.
                // Within a group the heading wins ties and members follow by name: [Skin, Itch,
                // Rash] comes before [Stomach, Cramps].
                firstCategory != secondCategory -> firstCategory.compareTo(secondCategory)
                first is String -> if (second is String) 0 else -1
                second is String -> 1
                else -> (first as SymptomItem).name.compareTo((second as SymptomItem).name)
            }
        })
        // A full refresh is needed because either sort can move any row.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * Returns the layout resource id itself as the view type, so onCreateViewHolder can inflate
     * viewType directly.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = items[position]) {
            is String -> R.layout.recycler_item_category_add_symptom
            is SymptomItem -> R.layout.recycler_item_add_symptom
            else -> throw IllegalStateException("Cannot get the viewType")
        }
    }

    /**
     * The click listener is set on each bind, replacing the one left by any earlier item this
     * recycled view showed.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CategoryViewHolder) {
            val category = items[position] as String
            holder.rootView.findViewById<TextView>(R.id.addSymptomItemCategory).text = category
        } else if (holder is SymptomViewHolder) {
            val item = items[position] as SymptomItem
            holder.rootView.findViewById<TextView>(R.id.addSymptomItemId).text = item.name
            holder.rootView.setOnSafeClickListener(action = SymptomClickListener(this, item))
        }
    }

    /**
     * Only the two layout ids returned by getItemViewType reach here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.recycler_item_add_symptom ->
                SymptomViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            R.layout.recycler_item_category_add_symptom ->
                CategoryViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
            else -> throw IllegalStateException("Unknown viewtype: $viewType")
        }
    }

    inner class SymptomViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)

    class CategoryViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView)
}
