package app.profile.doctor

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItemType

internal class ProfileTextItem : AddProfileItem<Any> {
    // Variant 2 is the zip code item, any other value the first name item
    constructor(item: String = "", variant: Int) : super(
        item,
        if (variant != 2) AddProfileItemType.FIRST_NAME else AddProfileItemType.ZIP_CODE
    )

    /**
     * The no-argument form builds the save row, which carries Unit because it has no value.
     */
    constructor() : super(Unit, AddProfileItemType.SAVE)
}
