/*
 * Click handler that removes a photo chip from the symptom chip group and deletes its Uri from the
 * repository's photoUris. It then marks the view model dirty and pushes a new save state.
 */
package app.symptom

import android.net.Uri
import android.view.View
import com.google.android.material.chip.ChipGroup
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity
import com.kaz.braunthermometer.R
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class RemovePhotoAction(val activity: AddSymptomActivity, val photoItem: View, val photoUri: Uri) : Lambda<Unit>(1), Function1<View, Unit> {
    public override fun invoke(it: View) {
        val tagGroup = activity.findViewById<ChipGroup>(R.id.addSymptomSymptomGroup)
        tagGroup.removeView(photoItem)
        val vm = activity.sharedViewModel.coreViewModel
        vm.repository.photoUris.remove(photoUri)
        vm.dirty = true
        // The save state follows symptoms, not photos: removing the last photo still emits true
        // while any symptom remains.
        vm.changes.onNext(!vm.repository.symptoms.isEmpty())
    }
}
