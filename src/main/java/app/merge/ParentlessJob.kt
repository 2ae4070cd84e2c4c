/*
 * Builds a job that attaches to an optional parent and then walks up the parent chain once at
 * construction. It caches whether any ancestor reports isCompleted, and isCompleted returns that
 * cached flag from then on. complete and completeExceptionally both go through makeCompleting,
 * with a failure wrapped in FailedCompletion.
 */
package app.merge

internal class ParentlessJob(parent: CoroutineScopeHolder?) : JobBase(active = true), JobLike {
    @JvmField
    val ancestorCompleted: Boolean

    init {
        initParent(parent)
        // Walk up the parent chain once and remember whether any ancestor reports true
        var candidate = parentUnit() as? DatePrinterService
        var parentJob = candidate?.parentJob()
        var found = false
        while (parentJob != null) {
            if (parentJob.isCompleted()) {
                found = true
                break
            }
            candidate = parentJob.parentUnit() as? DatePrinterService
            parentJob = candidate?.parentJob()
        }
        ancestorCompleted = found
    }

    override fun isChildrenAllowed(): Boolean = true

    override fun isCompleted(): Boolean = ancestorCompleted

    override fun completeExceptionally(exception: Throwable): Boolean {
        return makeCompleting(FailedCompletion(exception))
    }

    override fun complete(): Boolean {
        return makeCompleting(Unit)
    }
}
