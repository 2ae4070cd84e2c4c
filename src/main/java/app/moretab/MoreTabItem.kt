/*
 * Pairs a string resource for the row text with the type that decides the adapter's layout and
 * binding.
 */
package app.moretab

import com.peldero.bfc.ui.tabbar.moretab.MoreTabType

class MoreTabItem(val labelRes: Int, val type: MoreTabType)
