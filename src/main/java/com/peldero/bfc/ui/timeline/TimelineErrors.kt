package com.peldero.bfc.ui.timeline

import app.device.banner.BannerHost
import app.errors.ErrorCode
import app.errors.ErrorException

/** Shows the general error banner (for an item the timeline cannot open). */
fun BannerHost.showGenericError() = showErrorBanner(ErrorException(ErrorCode.GeneralError))
