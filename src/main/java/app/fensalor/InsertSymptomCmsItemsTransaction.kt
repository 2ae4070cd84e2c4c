/*
 * A transaction body that inserts every given TemperatureMeasurement through the repository, in
 * list order, as one unit when database.transaction runs it.
 */
package app.fensalor

import app.clinical.TemperatureMeasurement
import com.squareup.sqldelight.TransactionWithoutReturn

class InsertSymptomCmsItemsTransaction(
    private val items: List<TemperatureMeasurement>,
    private val repository: TimelineItemRepository,
) : (TransactionWithoutReturn) -> Unit {
    override fun invoke(p1: TransactionWithoutReturn) {
        for (item in items) repository.insert(item)
    }
}
