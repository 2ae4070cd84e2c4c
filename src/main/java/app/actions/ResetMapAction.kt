/*
 * Reloads the closest county through the view model with all inputs null.
 */
package app.actions

class ResetMapAction(
    private val owner: FluMapFragment
) : () -> Unit {

    override fun invoke() {
        owner.viewModel.loadClosestCounty(null, null, null)
    }
}
