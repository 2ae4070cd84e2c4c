/*
 * Lets a fragment switch the status bar between a black background with light icons and a white
 * background with dark icons. It needs an attached activity, because requireActivity and
 * requireContext throw otherwise.
 */
package app.base2

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
import androidx.core.content.ContextCompat

abstract class BaseStatusBarFragment<VM : BaseViewModel> : BaseFragment<VM>() {

    fun setStatusBarDark(dark: Boolean) {
        val window = requireActivity().window
        val decor = window.decorView

        if (dark) {
            window.statusBarColor = ContextCompat.getColor(requireContext(), android.R.color.black)
        } else {
            window.statusBarColor = ContextCompat.getColor(requireContext(), android.R.color.white)
        }

        // From Android 11 the insets controller sets the appearance. The mask limits the change to
        // the light-status-bar bit, so 0 clears that bit and the flag sets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            decor.windowInsetsController!!.setSystemBarsAppearance(
                if (dark) 0 else APPEARANCE_LIGHT_STATUS_BARS,
                APPEARANCE_LIGHT_STATUS_BARS
            )
        } else {
            if (dark) {
                // Older versions edit the systemUiVisibility bits, clearing or setting only the
                // light-status-bar flag and keeping the rest.
                decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                decor.systemUiVisibility = decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    open fun onSaveState(outState: Bundle?) {}
}
