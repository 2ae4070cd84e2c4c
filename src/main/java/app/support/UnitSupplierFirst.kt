/*
 * A stateless no-argument function object that does nothing and returns Unit.
 */
package app.support

object UnitSupplierFirst : (() -> Unit) {
    override fun invoke() = Unit
}
