package app.splash

import app.core.state.LocaleViewModel

/**
 * Continues the start from the splash screen: the view model runs the splash check again
 * (observeDate), and the splash's subscribers act on its result.
 */
fun LocaleViewModel.onContinue() = observeDate()
