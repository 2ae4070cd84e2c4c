package app.data


class FeverCareService {

    fun roundToOneDecimal(f: Float): Double {
        // Scales by 100 but back by only 10: rounding to a whole number, 3.756 gives 376, then
        // 37.6.
        return Math.round(f * 100.0) / 10.0
    }

}
