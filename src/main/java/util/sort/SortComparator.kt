/*
 * Orders a mixed list of String values and SymptomItem objects. Categories sort in descending
 * order, and a String equal to an item's category is placed just before that item. Items that
 * share a category sort ascending by name.
 */
package util.sort

import app.symptom.SymptomItem

class SortComparator(
    val kind : Int
) : java.util.Comparator<Any> {

    companion object {

        @JvmField
        public val ORDER_BY_STRING: SortComparator =
            SortComparator(5)
    }


    override fun compare(first: Any?, second: Any?): Int {
        return when(this.kind){
            else -> {
                if(first is String && second is String)
                    // Negating compareTo reverses natural order, so "b" sorts before "a".
                    return -first.compareTo(second);

                // Returning -1 here and 1 in the mirrored case below keeps the String ahead of its
                // items whichever argument comes first.
                if(first is String && second is SymptomItem){
                    if(first == second.category){
                        return -1;
                    }

                    return -first.compareTo(second.category);
                }

                if(first is SymptomItem && second is String){
                    if(first.category == second){
                        return 1;
                    }

                    return -first.category.compareTo(second.toString());
                }

                // Any pair not matched above is cast to SymptomItem, so any other type throws
                // ClassCastException.
                val cat = (first as SymptomItem).category.compareTo((second as SymptomItem).category);

                // Within one category, names use ascending order, unlike categories.
                if(cat == 0) return first.name.compareTo(second.name);

                return -first.category.compareTo(second.category);
            }
        }
    }
}
