package types

import app.fever2.ColorVariant

/** The profile colours under the name the profile load uses. */
object ProfileColor {
    /** The colour to give the next profile: the one least used among usedColors (ColorVariant's rule). */
    fun pick(usedColors: List<String>): String = ColorVariant.mostUsedColor(usedColors)
}
