/*
 * Wraps one VaccineData as a VACCINATION row; expanded starts false and is flipped by the row's
 * chevron.
 */
package app.profile.doctor

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import vaccine.VaccineData

class VaccineItem(
    item: VaccineData,
    var expanded: Boolean = false
) : AddProfileAdapter.AddProfileItem<VaccineData>(item, AddProfileAdapter.AddProfileItemType.VACCINATION)
