package observers

import android.widget.Button
import app.profile.doctor.AssignDoctorViewHolder
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * Keeps the assign-doctor button of the profile form usable only once the doctor list is there:
 * the model's loadingState is true when the loaded list has entries.
 */
class LoadingStateConsumer(private val holder: AssignDoctorViewHolder) : Consumer<Boolean> {
    override fun accept(hasDoctors: Boolean) {
        holder.itemView.findViewById<Button>(R.id.addItem)?.isEnabled = hasDoctors
    }
}
