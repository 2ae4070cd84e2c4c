/*
 * Opens a map app, through a chooser, searching for the draft doctor's address.
 */
package app.doctor

import android.content.Intent
import android.net.Uri
import android.view.View
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity
import com.kaz.braunthermometer.R
import java.net.URLEncoder

class ShowDoctorLocationAction constructor(
    private val activity: CreateDoctorActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        // Newlines become commas before encoding, so "Main St 1\nTown" becomes "Main+St+1%2CTown".
        // The geo:0,0 URI with q= then asks the map app to search for that text.
        val formattedAddress = URLEncoder.encode(
            (activity.viewModel.draft as DoctorData).address.replace("\n", ","),
            "utf-8"
        )
        val gmmIntentUri = Uri.parse("geo:0,0?q=$formattedAddress")
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        activity.startActivity(Intent.createChooser(mapIntent, activity.getString(R.string.go_to_doctor)))
    }

}
