/*
 * Another do-nothing no-argument function object returning Unit, distinct from UnitSupplierFirst.
 */
package app.support

object UnitSupplierSecond : (() -> Unit) {
    override fun invoke() = Unit
}
