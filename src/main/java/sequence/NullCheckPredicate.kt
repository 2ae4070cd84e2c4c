package sequence

/**
 * Function object that returns true exactly when its argument is null.
 */
public object NullCheckPredicate : (Any?) -> Boolean {
    public override fun invoke(t: Any?): Boolean {
        if (t == null) {
            return true
        }
        return false
    }
}
