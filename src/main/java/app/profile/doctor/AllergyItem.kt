/*
 * Adds the allergies row to the add-profile list, holding a string under the ALLERGIES type.
 */
package app.profile.doctor

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter

class AllergyItem (
        item: String = "") : AddProfileAdapter.AddProfileItem<String>(
        item,
        AddProfileAdapter.AddProfileItemType.ALLERGIES)
