package app.gallery

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.n_2

class CenterSnapHelper : n_2() {

    override fun d(layoutManager: RecyclerView.n_2): View? {
        if (layoutManager is LinearLayoutManager) {
            // Near either end of the list, snap to the first or last item
            if (layoutManager.U0() == 0 ||
                layoutManager.Y0() == layoutManager.I() - 1) {
                // When both ends qualify, as in a short list, the first item wins.
                return when {
                    layoutManager.U0() == 0 -> layoutManager.s(0)
                    layoutManager.Y0() == layoutManager.I() - 1 -> layoutManager.s(layoutManager.I() - 1)
                    else -> null
                }
            }
        }

        // Reached for non-linear layout managers, or when neither end condition holds.
        return when {
            layoutManager.f() -> {
                i(layoutManager, k(layoutManager))
            }
            layoutManager.e() -> {
                i(layoutManager, j(layoutManager))
            }
            else -> null
        }
    }
}
