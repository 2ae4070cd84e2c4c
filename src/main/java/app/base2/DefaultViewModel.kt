/*
 * A concrete BaseViewModel with no members of its own beyond the base ones.
 */
package app.base2

class DefaultViewModel(appState: AppStateHolder) : BaseViewModel(appState)
