package app.fever2

enum class ColorVariant(val hexColor: String) {
    VARIANT1("#5489A3"),
    VARIANT2("#007C58"),
    VARIANT3("#C6D529"),
    VARIANT4("#A5BBAD"),
    VARIANT5("#C5998C"),
    VARIANT6("#E77A00"),
    VARIANT7("#F04936"),
    VARIANT8("#323335");

    companion object {
        /**
         * Returns the least used variant color, and ties go to the earliest declared variant.
         * Example: used VARIANT1, VARIANT1, VARIANT2 gives VARIANT3's hex.
         */
        fun mostUsedColor(allUsedColors: List<String>): String {
            //check if no color is used from choose colors
            with(allUsedColors.filter {
                it.isNotEmpty()
            }) {
                // When no entry is non-empty, the VARIANT1 color is returned.
                if (this.isEmpty()) return values().first().hexColor
            }
            //calculate usage for each color
            return allUsedColors.filter { it.isNotEmpty() }.groupingBy { it }.eachCount()
                .let { usedColorsFiltered ->
                    // create default map for colors
                    with(values().map { it.hexColor to 0 }.toMap() as MutableMap<String, Int>) {
                        //put the used frequency into default map
                        putAll(usedColorsFiltered)
                        // get least used color hex value
                        minByOrNull { it.value }?.key ?: ""
                    }
                }
        }
    }
}
