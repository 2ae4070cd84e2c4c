package app.sync3

class FeverCareCallbacks {
    /**
     * view is lateinit, so reading it before it is assigned throws
     * UninitializedPropertyAccessException. resultListener is the main screen while it is resumed
     * (set through setMainNavExecutor), else null.
     */
    var resultListener : ResultListener? = null
    lateinit var view : FeverCareView
    val feverCareView: FeverCareView? get() = if (::view.isInitialized) view else null

    fun setMainNavExecutor(executor: ResultListener?) {
        resultListener = executor
    }
}
