/*
 * Fits the fragment's camera to the given bounds with the flag true.
 */
package app.actions

class ShowBoundsAction(
    private val owner: FluMapFragment,
    private val bounds: PolygonGeometry
) : () -> Unit {

    override fun invoke() {
        owner.fitCameraToBounds(bounds, true)
    }
}
