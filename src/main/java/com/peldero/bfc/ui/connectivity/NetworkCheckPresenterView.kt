package com.peldero.bfc.ui.connectivity

import app.connectivity.ui.NetworkCheckPresenter

/*
 * The network check screen's attach and detach steps on its presenter, declared beside the
 * screen that calls them (its retry button detaches, then attaches again).
 */

/** Attaching the screen checks the network again: once connected, the screen closes with RESULT_OK. */
fun NetworkCheckPresenter.onAttachView(view: NetworkCheckActivity) = view.finishIfConnected()

/** The presenter keeps no reference to its screen, so detaching has nothing to release. */
fun NetworkCheckPresenter.onDetachView() = Unit
