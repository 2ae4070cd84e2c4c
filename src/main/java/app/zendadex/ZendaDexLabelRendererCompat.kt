package app.zendadex

import android.content.Context
import y1.j_2

/**
 * Adds nothing to ZendaDexLabelRenderer; its y axis is the imported y1.j_2.
 */
class ZendaDexLabelRendererCompat(
	viewPortHandler: g2.g_2,
	yAxis: j_2,
	transformer: g2.e_2,
	context: Context
) : ZendaDexLabelRenderer(viewPortHandler, yAxis, transformer, context)
