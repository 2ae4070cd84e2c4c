/*
 * Click handler that hands a view click to the activity's own back-press handling.
 */
package app.doctor

import android.view.View
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity

class BackClickAction(private val activity: CreateDoctorActivity): (View) -> Unit {

    override fun invoke(view: View) {
        activity.onBackPressed()
    }

}
