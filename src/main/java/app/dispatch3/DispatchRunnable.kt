/*
 * Bundles one of several UI actions into a Runnable that can be run later. Each constructor
 * records a branch code in p, a target object in q and that target's argument in r. run() switches
 * on p, casts q and r back to the types that constructor took, and does the work. The work covers:
 * logging medication and symptom search counts through RxJava, rebuilding a temperature line
 * chart, accessibility announcements, passing sync results to view models, setting up flu map
 * layers, confirming logout, timeline scrolling and highlighting, and error banners. Nothing is
 * shared between branches, and each branch reads the target's state when run() executes, not when
 * the runnable was built.
 */
package app.dispatch3

import analyticskeys.SearchType
import app.util.applySchedulers
import app.util.bind
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.momentum.MeasurementsMomentumHolder as AnnouncementHost
import app.device.banner.BannerHost
import com.peldero.bfc.extensions.showAlertDialog
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity
import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity
import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity
import com.peldero.bfc.ui.timeline.TimelineActivity
import com.peldero.bfc.ui.timeline.recycler.HeaderClickAwareRecyclerView
import com.peldero.bfc.ui.view.FluMapInfoPanel
import com.kaz.braunthermometer.R
import app.fever2.SyncState as RequestResult
import app.fever2.TemperatureUnit
import app.errors.ErrorException as ResultError
import app.actions.FluMapFragment
import app.zendadex.ZendaDexAxisFormatter as DateAxisFormatter
import app.zendadex.ZendaDexTopLabelFormatter as TemperatureAxisFormatter
import app.zendadex.ZendaDexLabelRenderer as TemperatureAxisRenderer
import app.support.callbacks.GraphLabelRenderer as DateAxisRenderer
import app.support.callbacks.GraphSelectionView as ZendaDexMarkerView
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import medications.selection.MedicationAdapter
import medications.selection.MedicationSelectionSheet
import app.chart.model.ZendaDexGraphData
import app.chart.model.MedicationDayEntry
import app.chart.model.ChartDotEntry as TemperatureMeasurementGroup
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.renderer.LineChartRenderer
import com.github.mikephil.charting.utils.Utils

/**
 * A runnable that holds a target and an argument and dispatches it.
 */
class DispatchRunnable : Runnable {
    /**
     * Selects the branch in run(). Only the constructors set it, and each one pairs its value with
     * the exact types that run() casts q and r to. Values 18 to 28 have their own branch; 29, set
     * by the FluMapInfoPanel constructor, falls through to else.
     */
    @JvmField
    val p: Int
    /**
     * q holds the target object and r its argument for the branch chosen by p. Both are typed Any?
     * and keep exactly what the constructor was given, so a null passed in only fails later, when
     * run() casts it to a non-null type.
     */
    @JvmField
    val q: Any?
    @JvmField
    val r: Any?

    override fun run() {
        // No branch checks types before casting. A value of another type throws ClassCastException
        // out of run(), and a null where a non-null type is expected throws a
        // NullPointerException.
        when (this.p) {
            18 -> {
                val medicationSelectionSheet = this.q as MedicationSelectionSheet
                val query = this.r as String
                val vm = medicationSelectionSheet.viewModel
                // The adapter is read through the sheet's recycler. If it is missing or is not a
                // MedicationAdapter, the item list is empty and the logged result count is 0.
                val rv = medicationSelectionSheet.findViewCached(R.id.medicationsRecycler) as RecyclerView
                val adapter = rv.adapter as? MedicationAdapter
                val items = adapter?.items ?: emptyList()
                // Category rows are dropped so that only medications are counted; for example,
                // three categories and ten medications give a count of 10.
                val listMedicationItems = items.filter { !it.isCategory }
                val size2 = listMedicationItems.size
                // The search is logged off the main thread; a failure to log is only logged.
                val analytics = vm.source.analytics
                // The task is wrapped in an Observable and given schedulers by applySchedulers.
                // Its subscription is passed to bind with the view model. The success handler does
                // nothing and errors only go to Logger2.
                io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(
                    SearchAnalyticsTask(analytics, SearchType.MEDICATION, query, size2)
                ).applySchedulers().subscribe({}, { app.logging.Logger2.broadcaster.d(it) }).bind(vm)
            }
            19 -> {
                val addSymptomActivity = this.q as AddSymptomActivity
                val query2 = this.r as String
                val vm2 = addSymptomActivity.viewModel
                val adapter2 = addSymptomActivity.adapter
                val items = adapter2.items
                // Any item equal to the localized search-results label is left out, so a header
                // row with that text is not counted as a result.
                val listFilter = items.filter {
                    it != adapter2.context.getString(R.string.search_results)
                }
                val size4 = listFilter.size
                // Same pattern as branch 18, except that the analytics wrapper comes from the view
                // model's repository and the search type is SYMPTOM.
                val analytics = vm2.repository.analyticsServiceWrapper
                io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(
                    SearchAnalyticsTask(analytics, SearchType.SYMPTOM, query2, size4)
                ).applySchedulers().subscribe({}, { app.logging.Logger2.broadcaster.d(it) }).bind(vm2)
            }
            20 -> {
                // Branch 20 rebuilds the whole chart from graphData: entries, axes, renderers, the
                // empty-state card and both data sets.
                val zendaDexGraphView = this.q as ZendaDexGraphView
                val graphData = this.r as ZendaDexGraphData
                val age = zendaDexGraphView.displayMode
                // The chart is rebuilt only when graphData differs from selectedPoint, so posting
                // equal data again does nothing.
                if (!graphData.equals(zendaDexGraphView.selectedPoint) || zendaDexGraphView.displayMode !== age) {
                    // resetState runs before the new data is stored. selectedPoint is set right
                    // after, so a later post of equal data skips the rebuild.
                    zendaDexGraphView.resetState()
                    zendaDexGraphView.selectedPoint = graphData
                    zendaDexGraphView.displayMode = age
                    // Each measurement becomes an Entry at its own x and y, with the measurement
                    // object attached as data. The date formatter and the dot colors read that
                    // data back later.
                    val chartData = graphData.measurements
                    val i6 = chartData.size
                    val arrayList = ArrayList<Entry>(i6)
                    val i7 = chartData.iterator()
                    while (i7.hasNext()) {
                        val d5 = i7.next()
                        arrayList.add(
                            Entry(
                                d5.xAxisValue,
                                d5.yAxisValue,
                                d5
                            ))
                    }
                    val i8 = graphData.medications
                    val i9 = i8.size
                    val arrayList2 = ArrayList<Entry>(i9)
                    val i10 = i8.iterator()
                    while (i10.hasNext()) {
                        val d6 = i10.next()
                        // The icon is loaded and scaled for every medication entry, to 20 dp per
                        // side using the system display density; at density 2.0 that is a 40 by 40
                        // pixel bitmap. The cast throws if the drawable is not a BitmapDrawable.
                        val drawable = AppCompatResources.getDrawable(zendaDexGraphView.context, R.drawable.ic_fever_trend_graph_medication)
                            as BitmapDrawable
                        val ab = Bitmap.createScaledBitmap(
                            drawable.bitmap,
                            (20.0f * Resources.getSystem().displayMetrics.density).toInt(),
                            (20.0f * Resources.getSystem().displayMetrics.density).toInt(),
                            true
                        )
                        val populateList = BitmapDrawable(zendaDexGraphView.resources, ab)
                        val populateList2 = zendaDexGraphView.computeScale(graphData.shouldUseExtendedRange, zendaDexGraphView.temperatureUnit)
                        // The medication icon is raised by the whole-number part of the scale. For
                        // example, a scale of 2.7 floors to 2.0, so a medication at y 37.0 is
                        // plotted at 39.0. The axis maximum below is raised by the full, unrounded
                        // scale.
                        val floor = Math.floor(populateList2.toDouble()).toFloat()
                        val bA = d6.xAxisValue
                        val y = d6.yAxisValue + floor
                        // Both the icon and the original medication object go into the entry, so
                        // the chart can draw the icon and the formatter can read the timestamp.
                        arrayList2.add(Entry(bA, y, populateList, d6))
                    }
                    // The date formatter's reference comes from the first temperature entry. If
                    // there are none, it comes from the first medication entry; if both lists are
                    // empty, org.joda.time.DateTime() is used.
                    val minLeft2 = when {
                        arrayList.isNotEmpty() -> {
                            val firstEntry = arrayList.first()
                            val group = firstEntry.data as? TemperatureMeasurementGroup
                            val timestamp = group?.timestamp
                            // A null timestamp on the first entry falls back to the current time;
                            // the code does not move on to the other list.
                            val instant: Any = timestamp ?: org.joda.time.DateTime()
                            org.joda.time.DateTime(instant)
                        }
                        arrayList2.isNotEmpty() -> {
                            val firstEntry = arrayList2.first()
                            val medicationDayEntry = firstEntry.data as? MedicationDayEntry
                            val timestamp = medicationDayEntry?.timestamp
                            val instant: Any = timestamp ?: org.joda.time.DateTime()
                            org.joda.time.DateTime(instant)
                        }
                        else -> org.joda.time.DateTime()
                    }
                    // The view itself receives selection callbacks. The maximum highlight distance
                    // equals its lineWidth, so a tap selects a point only within that distance of
                    // it.
                    zendaDexGraphView.chartView.setOnChartValueSelectedListener(zendaDexGraphView)
                    zendaDexGraphView.chartView.setMaxHighlightDistance(zendaDexGraphView.lineWidth)
                    zendaDexGraphView.chartView.setMarker(
                        ZendaDexMarkerView(
                            zendaDexGraphView.context,
                            R.layout.fever_trend_graph_marker
                        )
                    )
                    // Description, legend, zoom, drag and drag highlighting are all switched off,
                    // so the chart stays fixed and only reacts to taps.
                    zendaDexGraphView.chartView.setDescription(null)
                    zendaDexGraphView.chartView.getLegend().setEnabled(false)
                    zendaDexGraphView.chartView.setDoubleTapToZoomEnabled(false)
                    zendaDexGraphView.chartView.setPinchZoom(false)
                    zendaDexGraphView.chartView.setDragEnabled(false)
                    zendaDexGraphView.chartView.setHighlightPerDragEnabled(false)
                    val fLineChart2 = zendaDexGraphView.chartView
                    val ac = fLineChart2.getAnimator()
                    val animator = zendaDexGraphView.chartView.getViewPortHandler()
                    // A new LineChartRenderer is built from the chart's own animator and viewport
                    // handler, replacing whatever renderer was set before.
                    fLineChart2.setRenderer(LineChartRenderer(fLineChart2, ac, animator))
                    val temperatureRange = graphData.yAxisRange
                    zendaDexGraphView.chartView.getAxisLeft().setAxisMinimum(temperatureRange.min)
                    val axisLeftDep = zendaDexGraphView.chartView.getAxisLeft()
                    // The drawn maximum includes the extra computeScale headroom, while
                    // leftAxisMaximum on the next line keeps the unpadded maximum from the data.
                    // For a range of 35 to 40 and a scale of 1.5, the axis ends at 41.5 but
                    // leftAxisMaximum is 40.
                    axisLeftDep.setAxisMaximum(graphData.yAxisRange.max + zendaDexGraphView.computeScale(graphData.shouldUseExtendedRange, zendaDexGraphView.temperatureUnit))
                    zendaDexGraphView.chartView.leftAxisMaximum = graphData.yAxisRange.max
                    val axisLeftDep2 = zendaDexGraphView.chartView.getAxisLeft()
                    axisLeftDep2.setGranularity(graphData.yAxisRange.granularity)
                    axisLeftDep2.setGranularityEnabled(true)
                    val axisLeftDep3 = zendaDexGraphView.chartView.getAxisLeft()
                    // The label count is the whole-number span of the range, clamped to 2 through
                    // 25. For example, 35.5 to 42.0 gives 42 minus 35 = 7, 36 to 37 gives 1 and
                    // becomes 2, and 0 to 40 becomes 25. Passing false means the count is not
                    // forced.
                    var labelCount = graphData.yAxisRange.max.toInt() - graphData.yAxisRange.min.toInt()
                    if (labelCount > 25) {
                        labelCount = 25
                    }
                    axisLeftDep3.setLabelCount(if (labelCount < 2) 2 else labelCount, false)
                    zendaDexGraphView.chartView.getAxisLeft().setTextColor(ContextCompat.getColor(zendaDexGraphView.context, R.color.appGray))
                    zendaDexGraphView.chartView.getAxisLeft().setDrawAxisLine(false)
                    zendaDexGraphView.chartView.getAxisLeft().setAxisLineColor(zendaDexGraphView.maskColor)
                    zendaDexGraphView.chartView.getAxisLeft().setGridLineWidth(Utils.convertDpToPixel(0.5f))
                    zendaDexGraphView.chartView.getAxisLeft().setGridColor(zendaDexGraphView.maskColor)
                    // The top y label is hidden only when the extended range is used together with
                    // Fahrenheit; every other combination draws it.
                    zendaDexGraphView.chartView.getAxisLeft().setDrawTopYLabelEntry(!graphData.shouldUseExtendedRange || zendaDexGraphView.temperatureUnit != TemperatureUnit.Farenheit)
                    zendaDexGraphView.chartView.getAxisLeft().valueFormatter = TemperatureAxisFormatter(zendaDexGraphView)
                    val fLineChart3 = zendaDexGraphView.chartView
                    val af = fLineChart3.getViewPortHandler()
                    val ag = zendaDexGraphView.chartView.getAxisLeft()
                    val transformer = zendaDexGraphView.chartView.getTransformer(YAxis.AxisDependency.LEFT)
                    val context = zendaDexGraphView.context
                    // The custom left-axis renderer uses the chart's left transformer, so its
                    // labels line up with plotted values.
                    fLineChart3.setRendererLeftYAxis(TemperatureAxisRenderer(af, ag, transformer, context))
                    // The right axis copies the left axis's minimum and maximum, so this must stay after the
                    // left axis bounds are set above.
                    zendaDexGraphView.chartView.getAxisRight().setAxisMinimum(zendaDexGraphView.chartView.getAxisLeft().axisMinimum)
                    zendaDexGraphView.chartView.getAxisRight().setAxisMaximum(zendaDexGraphView.chartView.getAxisLeft().axisMaximum)
                    // The right axis is kept only for its bounds: no labels, axis line or grid
                    // lines are drawn.
                    zendaDexGraphView.chartView.getAxisRight().setDrawLabels(false)
                    zendaDexGraphView.chartView.getAxisRight().setDrawAxisLine(false)
                    zendaDexGraphView.chartView.getAxisRight().setDrawGridLines(false)
                    zendaDexGraphView.chartView.getAxisRight().setAxisLineColor(zendaDexGraphView.maskColor)
                    zendaDexGraphView.chartView.getAxisRight().setGridColor(zendaDexGraphView.maskColor)
                    zendaDexGraphView.chartView.getAxisRight().setGridLineWidth(Utils.convertDpToPixel(0.5f))
                    zendaDexGraphView.chartView.getXAxis().setTextColor(ContextCompat.getColor(zendaDexGraphView.context, R.color.appGray))
                    zendaDexGraphView.chartView.getXAxis().setDrawGridLines(false)
                    zendaDexGraphView.chartView.getXAxis().setAxisLineColor(zendaDexGraphView.maskColor)
                    zendaDexGraphView.chartView.getXAxis().setAxisLineWidth(Utils.convertDpToPixel(0.5f))
                    zendaDexGraphView.chartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM)
                    val xAxisMin = zendaDexGraphView.chartView.getXAxis()
                    val af2 = graphData.xAxisRange
                    // Half a granularity step is added on each side so the first and last points
                    // do not sit on the edges; a range of 0 to 6 with granularity 1 becomes -0.5
                    // to 6.5.
                    xAxisMin.setAxisMinimum(af2.min - af2.granularity / 2.0f)
                    val ag2 = zendaDexGraphView.chartView.getXAxis()
                    val xRange = graphData.xAxisRange
                    ag2.setAxisMaximum(xRange.granularity / 2.0f + xRange.max)
                    val el = zendaDexGraphView.chartView.getXAxis()
                    el.setGranularity(graphData.xAxisRange.granularity)
                    el.setGranularityEnabled(true)
                    // Up to seven date labels are requested, not forced. The formatter gets both
                    // entry lists and the reference date chosen above.
                    zendaDexGraphView.chartView.getXAxis().setLabelCount(7, false)
                    zendaDexGraphView.chartView.getXAxis().valueFormatter = DateAxisFormatter(arrayList, arrayList2, zendaDexGraphView, minLeft2)
                    val zendaDexGraphLineChart = zendaDexGraphView.chartView
                    val viewPortHandler = zendaDexGraphLineChart.getViewPortHandler()
                    val ac2 = zendaDexGraphView.chartView.getXAxis()
                    val fTrendGraphLineChart = zendaDexGraphView.chartView.getTransformer(YAxis.AxisDependency.LEFT)
                    val context2 = zendaDexGraphView.context
                    zendaDexGraphLineChart.setXAxisRenderer(DateAxisRenderer(viewPortHandler, ac2, fTrendGraphLineChart, context2))

                    // With no temperature entries and no medication entries, the empty card
                    // replaces the chart. Otherwise the chart is shown and the card hidden.
                    if (arrayList.isEmpty() && arrayList2.isEmpty()) {
                        setVisible(zendaDexGraphView.emptyCard)
                        setGone(zendaDexGraphView.chartView)
                    } else {
                        setGone(zendaDexGraphView.emptyCard)
                        setVisible(zendaDexGraphView.chartView)
                    }

                    // Only entries inside the visible x range are handed to the chart.
                    val i14 = zendaDexGraphView.chartView
                    // This pass keeps the medication entries. With bounds of -0.5 to 6.5, an entry
                    // at x 6.5 is kept and one at 7.0 is dropped.
                    val listFilter = ArrayList<Entry>()
                    val i15 = arrayList2.iterator()
                    while (i15.hasNext()) {
                        val e3 = i15.next()
                        // The x axis minimum and maximum set above are the bounds, and both ends are
                        // inclusive. This filter must run after those bounds are set.
                        val axisMin = zendaDexGraphView.chartView.getXAxis().axisMinimum
                        val axisMax = zendaDexGraphView.chartView.getXAxis().axisMaximum
                        val entryX = e3.x
                        if (axisMin <= entryX && entryX <= axisMax) {
                            listFilter.add(e3)
                        }
                    }
                    // Only the x positions of the kept medication entries are collected.
                    val i17 = listFilter.size
                    val createList = ArrayList<Float>(i17)
                    val i18 = listFilter.iterator()
                    while (i18.hasNext()) {
                        createList.add(i18.next().x)
                    }
                    // xValues is cleared and refilled, not replaced, so the chart keeps the same
                    // list object, now holding only this run's values.
                    i14.xValues.clear()
                    i14.xValues.addAll(createList)
                    val zendaDexGraphLineChart2 = zendaDexGraphView.chartView
                    val i19 = ArrayList<Entry>()
                    val i20 = arrayList.iterator()
                    while (i20.hasNext()) {
                        val f6 = i20.next()
                        val axisMin = zendaDexGraphView.chartView.getXAxis().axisMinimum
                        val axisMax = zendaDexGraphView.chartView.getXAxis().axisMaximum
                        val entryX = f6.x
                        if (axisMin <= entryX && entryX <= axisMax) {
                            i19.add(f6)
                        }
                    }
                    // measurements gets the temperature entries that fall inside the x range,
                    // replacing any from an earlier run.
                    zendaDexGraphLineChart2.measurements.clear()
                    zendaDexGraphLineChart2.measurements.addAll(i19)
                    val fTrendGraphLineChart3 = zendaDexGraphView.chartView
                    // The full lists go to setData. Only xValues and measurements
                    // receive the filtered copies.
                    val fLineDataSet = LineDataSet(arrayList2, "")
                    fLineDataSet.axisDependency = YAxis.AxisDependency.LEFT
                    fLineDataSet.setDrawCircleHole(false)
                    fLineDataSet.setDrawValues(false)
                    fLineDataSet.setDrawFilled(false)
                    fLineDataSet.isHighlightEnabled = true
                    fLineDataSet.highLightColor = 0
                    fLineDataSet.setColor(Color.TRANSPARENT)
                    fLineDataSet.setLineWidth(0f)
                    fLineDataSet.setDrawIcons(true)
                    // One circle color per entry, all 0, so the circles add nothing visible around
                    // the icons.
                    val iTemperatureMeasurementGroup = arrayList2.size
                    val listSubList = ArrayList<Int>(iTemperatureMeasurementGroup)
                    val iterator7 = arrayList2.iterator()
                    while (iterator7.hasNext()) {
                        iterator7.next()
                        listSubList.add(0)
                    }
                    fLineDataSet.circleColors = listSubList
                    fLineDataSet.circleRadius = zendaDexGraphView.lineWidth
                    fLineDataSet.setDrawFilled(false)
                    // The temperature set draws a gray line of width 1, with one circle per point
                    // colored from that measurement's dotColor.
                    val chart4 = LineDataSet(arrayList, "")
                    chart4.axisDependency = YAxis.AxisDependency.LEFT
                    chart4.setDrawCircleHole(false)
                    chart4.setDrawValues(false)
                    chart4.isHighlightEnabled = true
                    chart4.highLightColor = 0
                    chart4.setColor(Color.GRAY)
                    chart4.setLineWidth(1f)
                    val i21 = arrayList.size
                    val list = ArrayList<Int>(i21)
                    val iterator9 = arrayList.iterator()
                    while (iterator9.hasNext()) {
                        val entry = iterator9.next()
                        // If parseColor rejects the dotColor, or the data is another type, the
                        // error is logged and the dot gets color 0, which is transparent; the
                        // rebuild continues.
                        val color = try {
                            Color.parseColor((entry.data as TemperatureMeasurementGroup).dotColor)
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            0
                        }
                        list.add(color)
                    }
                    chart4.circleColors = list
                    chart4.circleRadius = zendaDexGraphView.lineWidth
                    chart4.setDrawFilled(false)
                    // The medication set is listed first and the temperature set second.
                    // invalidate then redraws the chart with the new data and axes.
                    fTrendGraphLineChart3.setData(LineData(listOf(fLineDataSet, chart4)))
                    zendaDexGraphView.chartView.invalidate()
                }
            }
            21 -> {
                // Branch 21 makes the host's root view announce the text to accessibility
                // services.
                val announcementHost = this.q as AnnouncementHost
                val accessibilityInfo = this.r as String
                announcementHost.rootView.announceForAccessibility(accessibilityInfo)
            }
            22 -> {
                val passwordWallActivity = this.q as PasswordWallActivity
                // The pair's first value must be a RequestResult and its second a ResultError or
                // null; any other types throw when cast.
                val pair4 = this.r as Pair<*, *>
                passwordWallActivity.viewModel.handleResult(pair4.first as RequestResult, pair4.second as ResultError?)
            }
            23 -> {
                val style = this.q as com.mapbox.mapboxsdk.maps.Style
                val fluMapFragment = this.r as FluMapFragment
                // Both layers must already exist, because !! throws if either is null. The county
                // line layer goes below the layer named location-layer and the fill layer below
                // county-line, so placement depends on layers with those ids in the style.
                style.addLayerBelow(fluMapFragment.countyLineLayer!!, "location-layer")
                style.addLayerBelow(fluMapFragment.countyFillLayer!!, "county-line")
                if (fluMapFragment.autoCenter) {
                    // autoCenter is cleared first, so only the first run after it is set does the
                    // permission check.
                    fluMapFragment.autoCenter = false
                    val permissions = PairingPermissionCheckActivity.LOCATION_PERMISSIONS

                    // true when every permission is already granted
                    var allHave = true
                    val iterator10 = permissions.iterator()
                    while (iterator10.hasNext()) {
                        val permission = iterator10.next()
                        // checkSelfPermission returns PackageManager.PERMISSION_GRANTED, which is
                        // 0, for a granted permission, so any other value ends the loop early.
                        val a4 = androidx.core.content.ContextCompat.checkSelfPermission(fluMapFragment.requireContext(), permission)
                        if (a4 != 0) {
                            allHave = false
                            break
                        }
                    }

                    // If every location permission is granted, the fragment requests a location;
                    // otherwise it loads the flu map data without one.
                    if (allHave) {
                        fluMapFragment.requestLocation()
                    } else {
                        fluMapFragment.viewModel.loadFluMapData()
                    }
                } else {
                    // While a layer update is pending, any one selection detail triggers
                    // loadClosestCounty with all three values: a non-empty geo id, a non-empty
                    // name, or a feature. The return then leaves layerUpdatePending set.
                    if (fluMapFragment.layerUpdatePending) {
                        val stateName = fluMapFragment.selectedGeoId
                        if (!stateName.isNullOrEmpty()) {
                            fluMapFragment.viewModel.loadClosestCounty(
                                fluMapFragment.selectedGeoId,
                                fluMapFragment.selectedName,
                                fluMapFragment.selectedFeature
                            )
                            return
                        }
                        val countyName = fluMapFragment.selectedName
                        if (!countyName.isNullOrEmpty() || fluMapFragment.selectedFeature != null) {
                            fluMapFragment.viewModel.loadClosestCounty(
                                fluMapFragment.selectedGeoId,
                                fluMapFragment.selectedName,
                                fluMapFragment.selectedFeature
                            )
                            return
                        }
                    }
                    // Reached when no update is pending or no selection detail exists. The pending
                    // flag is cleared and a delayed refresh is posted.
                    fluMapFragment.layerUpdatePending = false
                    fluMapFragment.postDelayedRefresh()
                }
            }
            24 -> {
                val accountManagementActivity = this.q as AccountManagementActivity
                val hasUnsyncedData = this.r as Boolean?
                if (!accountManagementActivity.isFinishing) {
                    // A null hasUnsyncedData throws here. If it is true, a dialog is shown with
                    // positive and negative answers built from the activity; if false, logout
                    // starts at once.
                    if (hasUnsyncedData!!) {
                        accountManagementActivity.showAlertDialog(
                            R.string.logout_warning_unsynced_data,
                            onPositive = md.SyncThenLogoutAnswer(accountManagementActivity),
                            onNegative = md.LogoutWithoutSyncAnswer(accountManagementActivity)
                        )
                    } else {
                        accountManagementActivity.viewModel.logout()
                    }
                }
            }
            25 -> {
                val accountManagementActivity2 = this.q as AccountManagementActivity
                val pair5 = this.r as Pair<*, *>
                // Same handling as branch 22, but the result goes to the account management view
                // model.
                accountManagementActivity2.viewModel.handleResult(pair5.first as RequestResult, pair5.second as ResultError?)
            }
            26 -> {
                val timelineActivity = this.q as TimelineActivity
                val positionToScrollTo = this.r as Ref.IntRef
                val headerRecycler = timelineActivity.findViewById<HeaderClickAwareRecyclerView>(R.id.timelineItemsRecyclerView)
                // The position is read from the IntRef when run() executes, so the value the ref
                // holds at that moment is used.
                headerRecycler.smoothScrollToPosition(positionToScrollTo.element)
            }
            27 -> {
                val timelineActivity2 = this.q as TimelineActivity
                val uuid = this.r as String
                val timelineAdapter = timelineActivity2.timelineAdapter
                // If the activity has no adapter yet, the highlight is skipped.
                if (timelineAdapter != null) {
                    timelineAdapter.highlightItem(uuid)
                }
            }
            28 -> {
                val bannerHost = this.q as BannerHost
                val exception = this.r as Exception
                // The exception is passed unchanged to the host's showError.
                bannerHost.showError(exception)
            }
            else -> {
                // Reached for p = 29. The announcement is the county name, a space, then the
                // warning text's current contents; for a county Adams and the text Elevated it
                // reads "Adams Elevated".
                val mapInfoPanel = this.q as FluMapInfoPanel
                val countyName = this.r as String
                val warningText = mapInfoPanel.findViewById<TextView>(R.id.warningText)
                mapInfoPanel.announceForAccessibility("$countyName ${warningText.text}")
            }
        }
    }

    /**
     * Overloads are chosen at compile time by the static types of both arguments; for example, a
     * TimelineActivity with a String selects branch 27 and with an IntRef branch 26. This one
     * selects branch 21.
     */
    constructor(host: AnnouncementHost?, accessibilityInfo: String?) {
        p = 21
        q = host
        r = accessibilityInfo
    }

    /**
     * Branch 19. The query is the logged search text, and the symptom count is taken when run()
     * executes.
     */
    constructor(activity: AddSymptomActivity?, query: String?) {
        p = 19
        q = activity
        r = query
    }

    /**
     * Branch 20. graphData is compared with the view's selectedPoint when run() executes, not
     * here.
     */
    constructor(view: ZendaDexGraphView?, graphData: ZendaDexGraphData?) {
        p = 20
        q = view
        r = graphData
    }

    /**
     * Branch 22. The result must hold a RequestResult first and a ResultError or null second.
     */
    constructor(activity: PasswordWallActivity?, result: Pair<*, *>?) {
        p = 22
        q = activity
        r = result
    }

    /**
     * Branch 24. A Boolean argument selects this overload and a Pair selects branch 25. A null
     * hasUnsyncedData is accepted here but throws in run().
     */
    constructor(activity: AccountManagementActivity?, hasUnsyncedData: Boolean?) {
        p = 24
        q = activity
        r = hasUnsyncedData
    }

    /**
     * Branch 25. Same pair layout as branch 22.
     */
    constructor(activity: AccountManagementActivity?, result: Pair<*, *>?) {
        p = 25
        q = activity
        r = result
    }

    /**
     * Branch 27. The uuid is passed to highlightItem only if the adapter exists at run time.
     */
    constructor(activity: TimelineActivity?, uuid: String?) {
        p = 27
        q = activity
        r = uuid
    }

    /**
     * Branch 26. The IntRef itself is stored, so run() sees its element as it is at that moment.
     */
    constructor(activity: TimelineActivity?, positionToScrollTo: Ref.IntRef?) {
        p = 26
        q = activity
        r = positionToScrollTo
    }

    /**
     * For the info panel. countyName is announced together with the panel's warning text.
     */
    constructor(panel: FluMapInfoPanel?, countyName: String?) {
        p = 29
        q = panel
        r = countyName
    }

    /**
     * Branch 23. Here the style is the target and the fragment the argument.
     */
    constructor(style: com.mapbox.mapboxsdk.maps.Style?, fragment: FluMapFragment?) {
        p = 23
        q = style
        r = fragment
    }

    /**
     * Branch 28. The exception must be non-null by the time run() casts it.
     */
    constructor(host: BannerHost?, exception: Exception?) {
        p = 28
        q = host
        r = exception
    }

    /**
     * Branch 18. The query is the logged search text, and the medication count is taken when run()
     * executes.
     */
    constructor(sheet: MedicationSelectionSheet?, query: String?) {
        p = 18
        q = sheet
        r = query
    }
}
