/*
 * Kinds of intent node: root, leaf or search, as each node subclass reports.
 */
package quarato;

public enum IntentType {
    ROOT_INTENT, LEAF_INTENT, SEARCH_INTENT
}
