package app.sync3

class FeverCareCallbacks {
    /**
     * Both properties are lateinit, so reading either before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var resultListener : ResultListener
    lateinit var view : FeverCareView
}
