package app.zendadex

import android.content.Context
import com.github.mikephil.charting.components.YAxis as j_2

/**
 * Adds nothing to ZendaDexLabelRenderer; its y axis is the imported YAxis.
 */
class ZendaDexLabelRendererCompat(
	viewPortHandler: com.github.mikephil.charting.utils.ViewPortHandler,
	yAxis: j_2,
	transformer: com.github.mikephil.charting.utils.Transformer,
	context: Context
) : ZendaDexLabelRenderer(viewPortHandler, yAxis, transformer, context)
