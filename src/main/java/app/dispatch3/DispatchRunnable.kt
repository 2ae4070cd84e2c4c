package app.dispatch3

import analytics.AnalyticsRequest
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
import graphformat.DateAxisFormatter
import graphformat.TemperatureAxisFormatter
import graphformat.TemperatureAxisRenderer
import graphviews.DateAxisRenderer
import graphviews.ZendaDexMarkerView
import java.util.ArrayList
import kotlin.jvm.internal.Ref
import medications.selection.MedicationAdapter
import medications.selection.MedicationSelectionSheet
import app.chart.model.ZendaDexGraphData
import app.chart.model.MedicationDayEntry
import trendgraph.TemperatureMeasurementGroup
import viewutils.ViewVisibility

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
    @JvmField
    val q: Any?
    @JvmField
    val r: Any?

    override fun run() {
        // Every branch casts q and r without checking, so a value built for one branch and read by
        // another throws ClassCastException.
        when (this.p) {
            18 -> {
                val medicationSelectionSheet = this.q as MedicationSelectionSheet
                val query = this.r as String
                val vm = medicationSelectionSheet.viewModel
                val rv = medicationSelectionSheet.findCachedViewById(R.id.medicationsRecycler) as RecyclerView
                val adapter = rv.adapter as? MedicationAdapter
                val items = adapter?.items ?: emptyList()
                // Category rows are left out of the count passed along with the query.
                val listMedicationItems = items.filter { !it.isCategory }
                val size2 = listMedicationItems.size
                val repository = vm.repository as AnalyticsRequest
                val completable = e6.i_2.i(fl.a_2(q2.g_2(repository, query, size2)))
                val observer = dl.c_2(r2.q_2.E, r2.p_2.F)
                completable.a(observer)
                z6.m_2.k(observer, vm)
            }
            19 -> {
                val addSymptomActivity = this.q as AddSymptomActivity
                val query2 = this.r as String
                val vm2 = addSymptomActivity.viewModel
                val adapter2 = addSymptomActivity.adapter
                val items = adapter2.items
                // Rows whose text equals the "search results" label are left out of the count.
                val listFilter = items.filter {
                    it != adapter2.context.getString(R.string.search_results)
                }
                val size4 = listFilter.size
                val repository = vm2.repository
                val completable = e6.i_2.i(fl.a_2(q2.g_2(repository, query2, size4)))
                completable.a(dl.c_2(r2.o_2.F, i2.b_2.H))
            }
            20 -> {
                val zendaDexGraphView = this.q as ZendaDexGraphView
                val graphData = this.r as ZendaDexGraphData
                val age = zendaDexGraphView.age
                // The chart is rebuilt only when graphData differs from currentData, so posting
                // equal data again does nothing.
                if (!graphData.equals(zendaDexGraphView.currentData) || zendaDexGraphView.age !== age) {
                    zendaDexGraphView.reset()
                    zendaDexGraphView.currentData = graphData
                    zendaDexGraphView.age = age
                    val chartData = graphData.temperatureGroups
                    val i6 = pl.i_2.G(chartData, 10)
                    val arrayList = ArrayList<z1.f_2>(i6)
                    val i7 = chartData.iterator()
                    while (i7.hasNext()) {
                        val d5 = i7.next()
                        arrayList.add(
                            z1.f_2(
                                d5.x,
                                d5.y,
                                d5
                            ))
                    }
                    val i8 = graphData.medicationEntries
                    val i9 = pl.i_2.G(i8, 10)
                    val arrayList2 = ArrayList<z1.f_2>(i9)
                    val i10 = i8.iterator()
                    while (i10.hasNext()) {
                        val d6 = i10.next()
                        val drawable = d0.a_2.c_2
                            .b(zendaDexGraphView.context, 2131231211)
                            as BitmapDrawable
                        // Each medication icon is scaled to 20 dp square using system density; at
                        // density 2.0 it becomes 40 by 40 px.
                        val ab = Bitmap.createScaledBitmap(
                            drawable.bitmap,
                            (20.0f * Resources.getSystem().displayMetrics.density).toInt(),
                            (20.0f * Resources.getSystem().displayMetrics.density).toInt(),
                            true
                        )
                        val populateList = BitmapDrawable(zendaDexGraphView.resources, ab)
                        val populateList2 = zendaDexGraphView.getFeverLineOffset(graphData.showFeverLine, zendaDexGraphView.temperatureUnit)
                        // The offset is floored before it is added to y. For example, an offset of
                        // 1.7 lifts the icon by 1.0.
                        val floor = Math.floor(populateList2.toDouble()).toFloat()
                        val bA = d6.x
                        val y = d6.y + floor
                        arrayList2.add(z1.f_2(bA, y, populateList, d6))
                    }
                    // The date formatter's reference comes from the first temperature entry. If
                    // there are none, it comes from the first medication entry; if both lists are
                    // empty, org.joda.time.DateTime() is used.
                    val minLeft2 = when {
                        arrayList.isNotEmpty() -> {
                            val firstEntry = pl.l_2.R(arrayList)
                            val group = firstEntry.q as? TemperatureMeasurementGroup
                            val timestamp = group?.timestamp
                            val instant: Any = timestamp ?: org.joda.time.DateTime()
                            org.joda.time.DateTime(instant)
                        }
                        arrayList2.isNotEmpty() -> {
                            val firstEntry = pl.l_2.R(arrayList2)
                            val medicationDayEntry = firstEntry.q as? MedicationDayEntry
                            val timestamp = medicationDayEntry?.timestamp
                            val instant: Any = timestamp ?: org.joda.time.DateTime()
                            org.joda.time.DateTime(instant)
                        }
                        else -> org.joda.time.DateTime()
                    }
                    zendaDexGraphView.chart.setOnChartValueSelectedListener(zendaDexGraphView)
                    zendaDexGraphView.chart.setMaxHighlightDistance(zendaDexGraphView.highlightSize)
                    zendaDexGraphView.chart.setMarker(
                        ZendaDexMarkerView(
                            zendaDexGraphView.context,
                            R.layout.fever_trend_graph_marker
                        )
                    )
                    zendaDexGraphView.chart.setDescription(null)
                    zendaDexGraphView.chart.getLegend().a = false
                    zendaDexGraphView.chart.setDoubleTapToZoomEnabled(false)
                    zendaDexGraphView.chart.setPinchZoom(false)
                    zendaDexGraphView.chart.setDragEnabled(false)
                    zendaDexGraphView.chart.setHighlightPerDragEnabled(false)
                    val fLineChart2 = zendaDexGraphView.chart
                    val ac = fLineChart2.getAnimator()
                    val animator = zendaDexGraphView.chart.getViewPortHandler()
                    fLineChart2.setRenderer(f2.e_2(fLineChart2, ac, animator))
                    val temperatureRange = graphData.yRange
                    zendaDexGraphView.chart.getAxisLeft().f(temperatureRange.min)
                    val axisLeftDep = zendaDexGraphView.chart.getAxisLeft()
                    // The left maximum is padded by the same fever-line offset that lifts the
                    // icons, so raised icons still fit. The chart's own maximum at the next line
                    // gets the unpadded value.
                    axisLeftDep.e(graphData.yRange.max + zendaDexGraphView.getFeverLineOffset(graphData.showFeverLine, zendaDexGraphView.temperatureUnit))
                    zendaDexGraphView.chart.setLeftAxisMaximumForLineChart(graphData.yRange.max)
                    val axisLeftDep2 = zendaDexGraphView.chart.getAxisLeft()
                    axisLeftDep2.o = graphData.yRange.granularity
                    axisLeftDep2.p = true
                    val axisLeftDep3 = zendaDexGraphView.chart.getAxisLeft()
                    // Label count is the span of the integer parts, clamped to 2..25. For example,
                    // 35.2..41.9 gives 6, 30..70 gives 25, and 37.0..37.9 gives 2.
                    var labelCount = graphData.yRange.max.toInt() - graphData.yRange.min.toInt()
                    if (labelCount > 25) {
                        labelCount = 25
                    }
                    axisLeftDep3.n = if (labelCount < 2) 2 else labelCount
                    axisLeftDep3.q = false
                    zendaDexGraphView.chart.getAxisLeft().e = d0.a_2.d_2.a(zendaDexGraphView.context, R.color.appGray)
                    zendaDexGraphView.chart.getAxisLeft().s = false
                    zendaDexGraphView.chart.getAxisLeft().i = zendaDexGraphView.gridColor
                    zendaDexGraphView.chart.getAxisLeft().h = g2.f_2.d(0.5f)
                    zendaDexGraphView.chart.getAxisLeft().g = zendaDexGraphView.gridColor
                    zendaDexGraphView.chart.getAxisLeft().E = !graphData.showFeverLine || zendaDexGraphView.temperatureUnit != TemperatureUnit.Farenheit
                    zendaDexGraphView.chart.getAxisLeft().f = TemperatureAxisFormatter(zendaDexGraphView)
                    val fLineChart3 = zendaDexGraphView.chart
                    val af = fLineChart3.getViewPortHandler()
                    val ag = zendaDexGraphView.chart.getAxisLeft()
                    val transformer = zendaDexGraphView.chart.a(y1.j_2.a_2.LEFT)
                    val context = zendaDexGraphView.context
                    fLineChart3.setRendererLeftYAxis(TemperatureAxisRenderer(af, ag, transformer, context))
                    // The right axis copies the left axis's B and A, so this must stay after the
                    // left axis bounds are set above.
                    zendaDexGraphView.chart.getAxisRight().f(zendaDexGraphView.chart.getAxisLeft().B)
                    zendaDexGraphView.chart.getAxisRight().e(zendaDexGraphView.chart.getAxisLeft().A)
                    zendaDexGraphView.chart.getAxisRight().t = false
                    zendaDexGraphView.chart.getAxisRight().s = false
                    zendaDexGraphView.chart.getAxisRight().r = false
                    zendaDexGraphView.chart.getAxisRight().i = zendaDexGraphView.gridColor
                    zendaDexGraphView.chart.getAxisRight().g = zendaDexGraphView.gridColor
                    zendaDexGraphView.chart.getAxisRight().h = g2.f_2.d(0.5f)
                    zendaDexGraphView.chart.getXAxis().e = d0.a_2.d_2.a(zendaDexGraphView.context, R.color.appGray)
                    zendaDexGraphView.chart.getXAxis().r = false
                    zendaDexGraphView.chart.getXAxis().i = zendaDexGraphView.gridColor
                    zendaDexGraphView.chart.getXAxis().j = g2.f_2.d(0.5f)
                    zendaDexGraphView.chart.getXAxis().E = y1.i_2.a_2.BOTTOM
                    val xAxisMin = zendaDexGraphView.chart.getXAxis()
                    val af2 = graphData.xRange
                    // The x range is widened by half a granularity on each side. For example, min
                    // 0, max 6 and granularity 1 give -0.5..6.5.
                    xAxisMin.f(af2.min - af2.granularity / 2.0f)
                    val ag2 = zendaDexGraphView.chart.getXAxis()
                    val xRange = graphData.xRange
                    ag2.e(xRange.granularity / 2.0f + xRange.max)
                    val el = zendaDexGraphView.chart.getXAxis()
                    el.o = graphData.xRange.granularity
                    el.p = true
                    val el2 = zendaDexGraphView.chart.getXAxis()
                    el2.n = 7
                    el2.q = false
                    el2.q = false
                    zendaDexGraphView.chart.getXAxis().f = DateAxisFormatter(arrayList, arrayList2, zendaDexGraphView, minLeft2)
                    val zendaDexGraphLineChart = zendaDexGraphView.chart
                    val viewPortHandler = zendaDexGraphLineChart.getViewPortHandler()
                    val ac2 = zendaDexGraphView.chart.getXAxis()
                    val fTrendGraphLineChart = zendaDexGraphView.chart.a(y1.j_2.a_2.LEFT)
                    val context2 = zendaDexGraphView.context
                    zendaDexGraphLineChart.setXAxisRenderer(DateAxisRenderer(viewPortHandler, ac2, fTrendGraphLineChart, context2))

                    // The empty view is shown only when there are no temperature entries and no
                    // medication entries.
                    if (arrayList.isEmpty() && arrayList2.isEmpty()) {
                        ViewVisibility.show(zendaDexGraphView.emptyView)
                        ViewVisibility.hide(zendaDexGraphView.graphContainer)
                    } else {
                        ViewVisibility.hide(zendaDexGraphView.emptyView)
                        ViewVisibility.show(zendaDexGraphView.graphContainer)
                    }

                    // Only entries inside the visible x range are handed to the chart.
                    val i14 = zendaDexGraphView.chart
                    val listFilter = ArrayList<z1.f_2>()
                    val i15 = arrayList2.iterator()
                    while (i15.hasNext()) {
                        val e3 = i15.next()
                        // B and A are the bounds set at the x axis above, and both ends are
                        // inclusive. This filter must run after those bounds are set.
                        val axisMin = zendaDexGraphView.chart.getXAxis().B
                        val axisMax = zendaDexGraphView.chart.getXAxis().A
                        val entryX = e3.b()
                        if (axisMin <= entryX && entryX <= axisMax) {
                            listFilter.add(e3)
                        }
                    }
                    val i17 = pl.i_2.G(listFilter, 10)
                    val createList = ArrayList<Float>(i17)
                    val i18 = listFilter.iterator()
                    while (i18.hasNext()) {
                        val f4 = i18.next()
                        createList.add(f4.b())
                    }
                    i14.medicationValues.clear()
                    i14.medicationValues.addAll(createList)
                    val zendaDexGraphLineChart2 = zendaDexGraphView.chart
                    val i19 = ArrayList<z1.f_2>()
                    val i20 = arrayList.iterator()
                    while (i20.hasNext()) {
                        val f6 = i20.next()
                        val axisMin = zendaDexGraphView.chart.getXAxis().B
                        val axisMax = zendaDexGraphView.chart.getXAxis().A
                        val entryX = f6.b()
                        if (axisMin <= entryX && entryX <= axisMax) {
                            i19.add(f6)
                        }
                    }
                    zendaDexGraphLineChart2.temperatureEntries.clear()
                    zendaDexGraphLineChart2.temperatureEntries.addAll(i19)
                    val fTrendGraphLineChart3 = zendaDexGraphView.chart
                    // The full lists go to setData. Only medicationValues and temperatureEntries
                    // receive the filtered copies.
                    val fLineDataSet = z1.h_2(arrayList2, "")
                    fLineDataSet.d = y1.j_2.a_2.LEFT
                    fLineDataSet.J = false
                    fLineDataSet.j = false
                    fLineDataSet.A = false
                    fLineDataSet.e = true
                    fLineDataSet.t = 0
                    fLineDataSet.f0(0)
                    fLineDataSet.i0(0f)
                    fLineDataSet.k = true
                    // One colour entry of 0 is added per medication point, so the colour list has
                    // as many entries as the data set.
                    val iTemperatureMeasurementGroup = pl.i_2.G(arrayList2, 10)
                    val listSubList = ArrayList<Int>(iTemperatureMeasurementGroup)
                    val iterator7 = arrayList2.iterator()
                    while (iterator7.hasNext()) {
                        iterator7.next()
                        listSubList.add(0)
                    }
                    fLineDataSet.C = listSubList
                    fLineDataSet.j0(zendaDexGraphView.highlightSize)
                    fLineDataSet.A = false
                    val chart4 = z1.h_2(arrayList, "")
                    chart4.d = y1.j_2.a_2.LEFT
                    chart4.J = false
                    chart4.j = false
                    chart4.e = true
                    chart4.t = 0
                    chart4.f0(Color.GRAY)
                    chart4.i0(1f)
                    val i21 = pl.i_2.G(arrayList, 10)
                    val list = ArrayList<Int>(i21)
                    val iterator9 = arrayList.iterator()
                    while (iterator9.hasNext()) {
                        val entry = iterator9.next()
                        // A missing or unparsable colorHex is reported and replaced by 0. The
                        // entry is still added, so colours stay aligned with points by index.
                        val color = try {
                            Color.parseColor((entry.q as TemperatureMeasurementGroup).colorHex)
                        } catch (e: Exception) {
                            app.logging.Logger2.broadcaster.d(e)
                            0
                        }
                        list.add(color)
                    }
                    chart4.C = list
                    chart4.j0(zendaDexGraphView.highlightSize)
                    chart4.A = false
                    // The medication set comes first and the temperature set second.
                    fTrendGraphLineChart3.setData(z1.g_2(listOf(fLineDataSet, chart4)))
                    zendaDexGraphView.chart.invalidate()
                }
            }
            21 -> {
                val announcementHost = this.q as AnnouncementHost
                val accessibilityInfo = this.r as String
                announcementHost.rootView.announceForAccessibility(accessibilityInfo)
            }
            22 -> {
                val passwordWallActivity = this.q as PasswordWallActivity
                val pair4 = this.r as Pair<*, *>
                passwordWallActivity.viewModel.handleResult(pair4.first as RequestResult, pair4.second as ResultError?)
            }
            23 -> {
                val style = this.q as com.mapbox.mapboxsdk.maps.Style
                val fluMapFragment = this.r as FluMapFragment
                style.e(fluMapFragment.selectedStateLineLayer, "location-layer")
                style.e(fluMapFragment.statesFillLayer, "county-line")
                if (fluMapFragment.shouldCheckPermissions) {
                    // The flag is cleared before checking, so this permission pass runs only once
                    // per time it is set.
                    fluMapFragment.shouldCheckPermissions = false
                    val permissions = PairingPermissionCheckActivity.primaryPermissions +
                            PairingPermissionCheckActivity.additionalPermissions

                    // true when every permission is already granted
                    var allHave = true
                    val iterator10 = permissions.iterator()
                    while (iterator10.hasNext()) {
                        val permission = iterator10.next()
                        val a4 = androidx.core.content.ContextCompat.checkSelfPermission(fluMapFragment.requireContext(), permission)
                        // Any non-zero result counts as a missing permission and ends the scan.
                        if (a4 != 0) {
                            allHave = false
                            break
                        }
                    }

                    if (allHave) {
                        fluMapFragment.onLocationPermissionsGranted()
                    } else {
                        fluMapFragment.viewModel.onLocationPermissionsMissing()
                    }
                } else {
                    if (fluMapFragment.hasPendingRegion) {
                        val stateName = fluMapFragment.pendingStateName
                        // A pending region is applied when a state name, a county name or a
                        // location is present. The early returns leave hasPendingRegion set. Only
                        // when all three are absent is the flag cleared and the selection reset.
                        if (!stateName.isNullOrEmpty()) {
                            fluMapFragment.viewModel.selectRegion(
                                fluMapFragment.pendingStateName,
                                fluMapFragment.pendingCountyName,
                                fluMapFragment.pendingLocation
                            )
                            return
                        }
                        val countyName = fluMapFragment.pendingCountyName
                        if (!countyName.isNullOrEmpty() || fluMapFragment.pendingLocation != null) {
                            fluMapFragment.viewModel.selectRegion(
                                fluMapFragment.pendingStateName,
                                fluMapFragment.pendingCountyName,
                                fluMapFragment.pendingLocation
                            )
                            return
                        }
                    }
                    fluMapFragment.hasPendingRegion = false
                    fluMapFragment.resetSelection()
                }
            }
            24 -> {
                val accountManagementActivity = this.q as AccountManagementActivity
                val hasUnsyncedData = this.r as Boolean?
                if (!accountManagementActivity.isFinishing) {
                    // Unsynced data asks for confirmation first; without it, logout runs at once.
                    if (hasUnsyncedData!!) {
                        accountManagementActivity.showAlertDialog(
                            R.string.logout_warning_unsynced_data,
                            onPositive = md.d_2(accountManagementActivity),
                            onNegative = md.e_2(accountManagementActivity)
                        )
                    } else {
                        val viewModel = accountManagementActivity.viewModel
                        viewModel.logout()
                    }
                }
            }
            25 -> {
                val accountManagementActivity2 = this.q as AccountManagementActivity
                val pair5 = this.r as Pair<*, *>
                accountManagementActivity2.viewModel.handleResult(pair5.first as RequestResult, pair5.second as ResultError?)
            }
            26 -> {
                val timelineActivity = this.q as TimelineActivity
                val positionToScrollTo = this.r as Ref.IntRef
                val headerRecycler = timelineActivity.findViewById<HeaderClickAwareRecyclerView>(R.id.timelineItemsRecyclerView)
                headerRecycler.smoothScrollToPosition(positionToScrollTo.element)
            }
            27 -> {
                val timelineActivity2 = this.q as TimelineActivity
                val uuid = this.r as String
                val timelineAdapter = timelineActivity2.timelineAdapter
                // This does nothing until the adapter has been set.
                if (timelineAdapter != null) {
                    timelineAdapter.highlightItem(uuid)
                }
            }
            28 -> {
                val bannerHost = this.q as BannerHost
                val exception = this.r as Exception
                bannerHost.showError(exception)
            }
            else -> {
                // Reached for p = 29. The county name and the current warning text are announced
                // together, joined by one space.
                val mapInfoPanel = this.q as FluMapInfoPanel
                val countyName = this.r as String
                val warningText = mapInfoPanel.findViewById<TextView>(R.id.warningText)
                mapInfoPanel.announceForAccessibility("$countyName ${warningText.text}")
            }
        }
    }

    constructor(host: AnnouncementHost?, accessibilityInfo: String?) {
        p = 21
        q = host
        r = accessibilityInfo
    }

    constructor(activity: AddSymptomActivity?, query: String?) {
        p = 19
        q = activity
        r = query
    }

    constructor(view: ZendaDexGraphView?, graphData: ZendaDexGraphData?) {
        p = 20
        q = view
        r = graphData
    }

    constructor(activity: PasswordWallActivity?, result: Pair<*, *>?) {
        p = 22
        q = activity
        r = result
    }

    constructor(activity: AccountManagementActivity?, hasUnsyncedData: Boolean?) {
        p = 24
        q = activity
        r = hasUnsyncedData
    }

    constructor(activity: AccountManagementActivity?, result: Pair<*, *>?) {
        p = 25
        q = activity
        r = result
    }

    constructor(activity: TimelineActivity?, uuid: String?) {
        p = 27
        q = activity
        r = uuid
    }

    constructor(activity: TimelineActivity?, positionToScrollTo: Ref.IntRef?) {
        p = 26
        q = activity
        r = positionToScrollTo
    }

    constructor(panel: FluMapInfoPanel?, countyName: String?) {
        // 29 has no branch of its own; run() handles it in else.
        p = 29
        q = panel
        r = countyName
    }

    constructor(style: com.mapbox.mapboxsdk.maps.Style?, fragment: FluMapFragment?) {
        p = 23
        q = style
        r = fragment
    }

    constructor(host: BannerHost?, exception: Exception?) {
        p = 28
        q = host
        r = exception
    }

    constructor(sheet: MedicationSelectionSheet?, query: String?) {
        p = 18
        q = sheet
        r = query
    }
}
