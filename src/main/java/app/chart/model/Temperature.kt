/*
 * Holds a mutable temperature value and unit and converts it to a new Temperature in Celsius or
 * Fahrenheit. The conversions never modify the receiver.
 */
package app.chart.model

import app.fever2.TemperatureUnit

class Temperature (
  var value: Double,
  var unit: TemperatureUnit
) {
  fun convertTo(unit: TemperatureUnit) : Temperature {
    return when(unit) {
      TemperatureUnit.Celcius -> toCelsius()
      TemperatureUnit.Farenheit -> toFahrenheit()
    }
  }

  fun toCelsius() : Temperature {
    val temp = when(unit) {
      TemperatureUnit.Celcius -> value
      // For example, 98.6 F becomes (98.6 − 32) × 5 / 9 = 37 C.
      TemperatureUnit.Farenheit -> (value - 32) * 5 / 9
    }
    return Temperature(temp, TemperatureUnit.Celcius)
  }

  fun toFahrenheit() : Temperature {
    val temp = when(unit) {
      TemperatureUnit.Celcius -> value*9/5 + 32
      TemperatureUnit.Farenheit -> value
    }
    return Temperature(temp, TemperatureUnit.Farenheit)
  }
}
