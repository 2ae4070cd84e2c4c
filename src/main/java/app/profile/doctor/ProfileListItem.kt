package app.profile.doctor

import com.peldero.bfc.database.model.Gender
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItemType

/**
 * Items carry Any so gender rows and the payload-less rows that use Unit share one type.
 */
class ProfileListItem : AddProfileItem<Any> {
    constructor(item: Gender) : super(item, AddProfileItemType.GENDER)
    // kind 2 builds a separator row, any other value the add doctor row
    constructor(kind: Int) : super(
        Unit,
        if (kind != 2) AddProfileItemType.ADD_DOCTOR
        else AddProfileItemType.SEPARATOR
    )
}
