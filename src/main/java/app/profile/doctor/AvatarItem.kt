/*
 * Builds an avatar list item whose type depends on the constructor: a Uri? gives AVATAR and a
 * Float? gives HEIGHT.
 */
package app.profile.doctor

import android.net.Uri
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter

class AvatarItem : AddProfileAdapter.AddProfileItem<Any?> {

    constructor(uri: Uri?) : super(uri, AddProfileAdapter.AddProfileItemType.AVATAR)
    constructor(value: Float?) : super(value, AddProfileAdapter.AddProfileItemType.HEIGHT)
}
