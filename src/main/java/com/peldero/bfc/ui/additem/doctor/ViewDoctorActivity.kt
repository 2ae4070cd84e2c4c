/*
 * Declares an activity that adds nothing to PlaceHolderActivity's behaviour, with an empty
 * companion.
 */
package com.peldero.bfc.ui.additem.doctor

import com.peldero.bfc.ui.additem.symptom.PlaceHolderActivity

class ViewDoctorActivity : PlaceHolderActivity() {
    companion object {
    }
}
