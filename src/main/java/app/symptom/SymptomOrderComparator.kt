/*
 * Orders SymptomItems by their key's index in order. Keys missing from order get -1 and sort
 * first.
 */
package app.symptom

class SymptomOrderComparator<T>(val order: List<String>) : Comparator<T?> {
    public override fun compare(a: T?, b: T?): Int {
        val ai = order.indexOf((a as SymptomItem).key)
        val bi = order.indexOf((b as SymptomItem).key)
        return compareValues(ai, bi)
    }

}
