/*
 * Header row of the add-profile list. Its value and optional subtitle are string resource ids.
 */
package app.profile.doctor

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItemType

internal class HeaderItem(value: Int = 0, val subtitle: Int? = null) : AddProfileItem<Int>(value, AddProfileItemType.HEADER)
