package app.momentum.data

import app.clinical.Momentum

/** The momentum cards one MomentumScheduler.getMomentum read gave back. */
class MomentumList(val data: List<Momentum>)
