/*
 * Stores a weight with its unit and converts between kilograms, pounds and ounces using
 * 2.20462262185 pounds per kilogram and 16 ounces per pound.
 */
package app.chart.model

import app.fever2.WeightUnit

class Weight(val amount: Double, val unit: WeightUnit) {
	fun convertTo(unit: WeightUnit): Double {
		return when (this.unit) {
			WeightUnit.Kilograms -> {
				when (unit) {
					WeightUnit.Kilograms -> this.amount
					WeightUnit.Pounds -> this.amount * 2.20462262185
					WeightUnit.Ounces -> this.amount * 16 * 2.20462262185
				}
			}
			WeightUnit.Pounds -> {
				when (unit) {
					WeightUnit.Kilograms -> this.amount / 2.20462262185
					WeightUnit.Pounds -> this.amount
					WeightUnit.Ounces -> this.amount * 16
				}
			}
			WeightUnit.Ounces -> {
				when (unit) {
					// 35.2739619496 is 16 × 2.20462262185, the same factor the kilogram-to-ounce
					// branch uses.
					WeightUnit.Kilograms -> this.amount / 35.2739619496
					WeightUnit.Pounds -> this.amount / 16
					WeightUnit.Ounces -> this.amount
				}
			}
		}
	}

	fun toPoundsAndOunces(): Pair<Int, Int> {
		val pounds = this.convertTo(WeightUnit.Pounds).toInt()
		// Both parts are truncated: 2.5 lb gives 2 pounds and 40 − 32 = 8 ounces.
		val ounces = (this.convertTo(WeightUnit.Ounces) - Weight(pounds.toDouble(), WeightUnit.Pounds).convertTo(WeightUnit.Ounces)).toInt()

		return Pair(pounds, ounces)
	}

	/** The amount in the given unit; the profile form's name for convertTo. */
	fun valueIn(unit: WeightUnit): Double = convertTo(unit)
}
