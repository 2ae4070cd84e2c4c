/*
 * Builds a MedicineCmsCategory by passing four nullable row values to its constructor in the order
 * received.
 */
package app.cursor

import app.clinical.MedicineCmsCategory

object CategoryRowFactory : Function4<String?, String?, String?, Long?, MedicineCmsCategory> {
  override fun invoke(
    p1: String?,
    p2: String?,
    p3: String?,
    p4: Long?
  ): MedicineCmsCategory = MedicineCmsCategory(p1, p2, p3, p4)
}
