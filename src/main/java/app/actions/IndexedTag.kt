/*
 * Holds an index; the label is a constructor argument only, not stored.
 */
package app.actions

class IndexedTag(val index: Int, label: String)
