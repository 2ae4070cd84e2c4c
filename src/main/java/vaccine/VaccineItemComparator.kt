/*
 * Orders VaccineItems by ascending cmsOrder; any other argument type throws ClassCastException.
 */
package vaccine

class VaccineItemComparator<T> : Comparator<Any> {
    override fun compare(o1: Any, o2: Any): Int {
        return compareValues((o1 as VaccineItem).cmsOrder, (o2 as VaccineItem).cmsOrder)
    }
}
