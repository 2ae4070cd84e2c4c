package app.data


class FeverCareService {

    fun roundToOneDecimal(f: Float): Double {
        // Scales by 10 and back by 10: rounding to a whole number, 37.56 gives 376, then
        // 37.6.
        return Math.round(f * 10.0) / 10.0
    }

}
