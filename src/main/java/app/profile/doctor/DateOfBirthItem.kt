/*
 * Builds a list item whose type follows the constructor: a Timestamp is tagged DATE_OF_BIRTH, a
 * String LAST_NAME and a Float? WEIGHT, all stored as Any?.
 */
package app.profile.doctor

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import app.time.Timestamp

class DateOfBirthItem : AddProfileAdapter.AddProfileItem<Any?> {

    constructor(value: Timestamp) : super(value, AddProfileAdapter.AddProfileItemType.DATE_OF_BIRTH)
    constructor(value: String) : super(value, AddProfileAdapter.AddProfileItemType.LAST_NAME)
    constructor(value: Float?) : super(value, AddProfileAdapter.AddProfileItemType.WEIGHT)
}
