// Stand-in for navigation-fragment-ktx's Fragment.findNavController(), an AAR Maven Central does not
// serve; like the library's, it asks navigation-fragment's NavHostFragment.
package androidx.navigation.fragment

import androidx.fragment.app.Fragment
import androidx.navigation.NavController

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
