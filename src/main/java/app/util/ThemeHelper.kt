package app.util

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import ui.ThemeUtils

/** The helpdesk's theming helpers: drawables tinted with the color of a theme attribute. */
object ThemeHelper {

    /** Tints the drawable, when there is one, with the color that the theme gives colorAttr. */
    @JvmStatic
    fun tintDrawable(context: Context, drawable: Drawable?, colorAttr: Int) {
        drawable?.setColorFilter(ThemeUtils.getThemeColor(context, colorAttr), PorterDuff.Mode.SRC_ATOP)
    }

    /** Sets the drawable resource as the view's background, tinted with colorAttr's color. */
    @JvmStatic
    fun setBackgroundAttr(context: Context, view: View, drawableRes: Int, colorAttr: Int) {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        tintDrawable(context, drawable, colorAttr)
        view.background = drawable
    }

    /** Shows the drawable resource in the image view, tinted with colorAttr's color. */
    @JvmStatic
    fun setTintedImage(context: Context, imageView: ImageView, drawableRes: Int, colorAttr: Int) {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        tintDrawable(context, drawable, colorAttr)
        imageView.setImageDrawable(drawable)
    }

    /** Gives the view a background fading from startColor to endColor along the orientation. */
    @JvmStatic
    fun setGradientBackground(view: View, startColor: Int, endColor: Int, orientation: GradientDrawable.Orientation) {
        view.background = GradientDrawable(orientation, intArrayOf(startColor, endColor))
    }
}
