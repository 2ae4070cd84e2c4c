package app.addmedia

import android.content.DialogInterface
import app.base2.BaseBottomSheet

/**
 * A sheet's dialog show listener: once the dialog is shown and its views exist, the sheet sets up
 * its bottom sheet (as DoctorSelectionSheet does in its own show lambda).
 */
class DialogShowListener(private val sheet: BaseBottomSheet<*>) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface) {
        sheet.setupBottomSheet(dialog)
    }
}
