/*
 * Fits the fragment's camera to the given bounds with the flag false.
 */
package app.actions

class HideBoundsAction(
    private val owner: FluMapFragment,
    private val bounds: PolygonGeometry
) : () -> Unit {

    override fun invoke() {
        owner.fitCameraToBounds(bounds, false)
    }
}
