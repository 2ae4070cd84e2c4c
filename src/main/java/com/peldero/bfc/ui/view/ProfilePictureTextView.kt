/*
 * Round profile badge that shows either coloured initials or a single image, never both.
 * bindProfile tints the text background with the given colour. When no colour is given, it uses
 * ColorVariant.mostUsedColor of the used colours. It then shows up to two initials, and
 * setOnlyImageResource switches to the image. Both views start hidden until one of these is
 * called.
 */
package com.peldero.bfc.ui.view

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import app.fever2.ColorVariant
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import com.kaz.braunthermometer.R

class ProfilePictureTextView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs, 0) {

    private val defaultTextSize =
        context.resources.getDimension(R.dimen.profilePictureFontSize_Default)

    fun bindProfile(
        nameFirst: String?,
        nameLast: String?,
        color: String?,
        usedColors: List<String>,
        textSizePx: Float? = null
    ): String? {

        // Null and empty colours both fall back, since the takeUnless test is true for either.
        val colorString = color.takeUnless { it?.isEmpty() ?: true } ?: ColorVariant.mostUsedColor(usedColors)

        // An unparseable colour string tints with VARIANT1 instead of throwing.
        val colorInt = try {
            Color.parseColor(colorString)
        }
        catch (e: Exception) {
            Color.parseColor(ColorVariant.VARIANT1.hexColor)
        }

        val background = textView.background.also {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // SRC mode fills the drawable with the colour; Q and later need
                // BlendModeColorFilter, and older versions the PorterDuff form.
                it.colorFilter = BlendModeColorFilter(colorInt, BlendMode.SRC)
            }
            else {
                it.setColorFilter(colorInt, PorterDuff.Mode.SRC)
            }
        }
        textView.background = background

        // Null names, and names with no first letter, become empty strings.
        textView.text = StringBuilder()
            .append((nameFirst ?: "").firstOrNull() ?: "")
            .append((nameLast ?: "").firstOrNull() ?: "")
            .toString()

        imageView.setGone()
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx ?: defaultTextSize)
        textView.setVisible()
        // Returns the chosen colour only when the caller gave none, so the fallback pick can be
        // stored; otherwise returns null.
        return colorString.takeIf { color.isNullOrEmpty() }
    }

    private lateinit var textView: android.widget.TextView
    private lateinit var imageView: android.widget.ImageView

    init {
        inflate(context, R.layout.view_profile_picture_text, this)

        textView = findViewById(R.id.profilePictureTextView)
        imageView = findViewById(R.id.profilePictureImageView)

        textView.setGone()
        imageView.setGone()

    }

    fun setOnlyImageResource(resId: Int) {
        imageView.setImageResource(resId)
        imageView.setVisible()
        textView.setGone()
    }


}
