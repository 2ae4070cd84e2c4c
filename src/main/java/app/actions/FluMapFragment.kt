/*
 * Runs a county flu map screen. It hosts a Mapbox MapView only when the preference enables it and
 * the OS is newer than API 23. It feeds user actions into the view model: age-group filter
 * buttons, county selection by accessibility hover or repeated touch, text search and device
 * location. Results come back through the view model's PublishSubjects. onViewCreated creates
 * these, subscribes MapFragmentCallbacks to them and only then emits, and onDestroyView completes
 * them. The selection fields (selectedGeoId, selectedName, selectedFeature) are shared by search,
 * touch and the bottom sheet. restartLoadTimer and postDelayedRefresh pair up to show and hide the
 * progress indicator.
 */
package app.actions

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Html
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.customview.widget.ExploreByTouchHelper
import animation.PeekHeightUpdateListener
import app.base2.BaseStatusBarFragment
import app.data.LocationService
import app.di.AppComponent3
import app.logging.Logger2
import app.prefs.AppPreferences
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.bind
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapAgeGroup
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapInfoActivity
import com.peldero.bfc.ui.view.FluMapInfoPanel
import com.kaz.braunthermometer.R
import com.mapbox.android.core.location.LocationEngineCallback
import com.mapbox.android.core.location.LocationEngineResult
import com.mapbox.geojson.Feature
import com.mapbox.mapboxsdk.Mapbox
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.geometry.LatLngBounds
import com.mapbox.mapboxsdk.location.LocationComponent
import com.mapbox.mapboxsdk.location.LocationComponentActivationOptions
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.maps.Style
import com.mapbox.mapboxsdk.style.layers.FillLayer
import com.mapbox.mapboxsdk.style.layers.LineLayer
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource
import config.BuildConfig
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.android.synthetic.main.fragment_flu_map_tab.*
import maplogging.MapLogger

/**
 * Registers itself as the MapView's load listeners and as the HoverListener passed to
 * HoverMapView, so hover events reach onHoverEvent.
 */
class FluMapFragment : BaseStatusBarFragment<FluMapViewModel>(), MapView.OnDidFailLoadingMapListener,
    MapView.OnDidFinishLoadingMapListener, MapboxMap.OnCameraIdleListener, HoverListener {

  /**
   * Assigned in initViewModel; every lifecycle method here reads it without a null check.
   */
  override lateinit var viewModel: FluMapViewModel
  lateinit var preferencesService: AppPreferences
  lateinit var locationService: LocationService
  /**
   * Registered in onCreateView; the permission result is delivered to MapFragmentCallbacks(this,
   * 2).
   */
  var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
  @JvmField
  var mapView: MapView? = null
  @JvmField
  var mapboxMap: MapboxMap? = null
  @JvmField
  var countySource: GeoJsonSource? = null
  @JvmField
  var countyFillLayer: FillLayer? = null
  @JvmField
  var countyLineLayer: LineLayer? = null
  /**
   * Holds the GEO_ID property of the chosen county; search, a hidden sheet and onDestroyView all
   * reset it to null.
   */
  @JvmField
  var selectedGeoId: String? = null
  /**
   * Holds the search text during a name search; it is null whenever a county is chosen by feature.
   */
  @JvmField
  var selectedName: String? = null
  /**
   * Set in onCreate to 20% of the real display width in pixels, for example 1080 px wide gives
   * 216. It is used as the left and right camera padding.
   */
  var sideInset = 0
  var autoCenter = true
  companion object {
    /** 0; the Java callbacks read it on entry (the decompiled form of the class's static marker). */
    @JvmField
    val ZERO_INT = 0
  }
  /** Set when the screen shows its header (an anchor view). */
  var hasHeader = false
  var locationComponent: LocationComponent? = null
  /**
   * Box whose south-west corner is the first point and north-east corner the second;
   * enableLocationComponent loads a county only for locations inside it.
   */
  val usBounds: LatLngBounds = LatLngBounds.Builder()
    .includes(listOf(LatLng(24.9493, -125.0011), LatLng(49.5904, -66.9326)))
    .build()
  @JvmField
  val usCameraUpdate = CameraUpdateFactory.newLatLngBounds(usBounds, 20, 20, 20, 20)
  var userLatLng: LatLng? = null
  /**
   * Wall-clock time when progress was last shown; postDelayedRefresh compares against it.
   */
  var lastLoadTimeMillis = 0L
  @JvmField
  var pendingSearch = false
  @JvmField
  var layerUpdatePending = false
  @JvmField
  var selectedFeature: Feature? = null
  /**
   * Rebuilt on every camera idle from the rendered "county" features. CountyTouchHelper matches
   * ids against it.
   */
  var counties: MutableList<IndexedTag> = mutableListOf()
  var bottomSheet: BottomSheetBehavior<FluMapInfoPanel>? = null

  /**
   * Exists only when the map view was created in onViewCreated; otherwise hover events are
   * ignored.
   */
  var touchHelper: CountyTouchHelper? = null

  /**
   * Shows progress and records the start time, so a later postDelayedRefresh can keep the
   * indicator up briefly.
   */
  fun restartLoadTimer() {
    navigableFragment?.showProgress()
    lastLoadTimeMillis = System.currentTimeMillis()
  }

  /**
   * Hides the unavailable layout only when Mapbox is enabled and the caller does not force the
   * default text. Every call in this class passes true, which shows the layout.
   */
  fun updateServiceUnavailable(displayDefaultText: Boolean) {
    if (preferencesService.isMapboxEnabled && !displayDefaultText) {
      serviceUnavailableLayout.setGone()
    } else {
      serviceUnavailableLayout.setVisible()
    }
  }

  override fun getAnchorView(): View? = header

  /**
   * Collects the "county" features rendered inside the map view's frame. It does nothing until
   * mapboxMap is set, and clears the list first so stale counties do not remain.
   */
  override fun onCameraIdle() {
      val map = mapboxMap ?: return
      val rectF = RectF(mapView!!.left.toFloat(),
                              mapView!!.top.toFloat(),
                              mapView!!.right.toFloat(),
                              mapView!!.bottom.toFloat()
      )
      counties.clear()
      val foundFeatures: Iterable<Feature> = map.queryRenderedFeatures(rectF, "county")
      for (feature in foundFeatures) {
          // Feature ids are parsed as integers, with a missing id stored as -1. A missing NAME
          // property becomes an empty string.
          counties.add(IndexedTag(feature.id()?.toInt() ?: -1, feature.properties()?.get("NAME")?.toString() ?: ""))
      }
  }

  /**
   * Exposes counties under a hovering finger as accessibility virtual views. Its two fields
   * remember the last county hovered and when, so a repeated hover can act as a selection.
   */
  inner class CountyTouchHelper(view: View) : ExploreByTouchHelper(view) {
    var lastFeatureId: String? = null
    var lastTouchTime: Long = 0
    var hitBounds = Rect()

    /**
     * Minimum gap in uptime milliseconds between two hovers on the same county before the second
     * counts as a selection.
     */
    val holdMillis = 100

    /**
     * Queries a 20×20 px box around the point, padded 10 px each side. For example, (300, 400)
     * searches x 290..310 and y 390..410. Trace with county "6037": a hover at t=1000 announces
     * its name; one at 1050 is only 50 ms later, so the time moves to 1050; one at 1200 is 150 ms
     * later, so selectFeature runs.
     */
    override fun getVirtualViewAt(x: Float, y: Float): Int {
      val touchPoint = PointF(x, y)
      val map = mapboxMap ?: return -1
      val padding = 10f
      val rectF = RectF(touchPoint.x - padding, touchPoint.y - padding, touchPoint.x + padding, touchPoint.y + padding)
      // Get county at x, y touch point
      val feature = map.queryRenderedFeatures(rectF, "county").firstOrNull() ?: return -1
      // A second touch on the same county after the hold delay selects it
      if (SystemClock.uptimeMillis() - lastTouchTime > holdMillis && lastFeatureId == feature.id()) {
        lastFeatureId = null
        selectFeature(feature)
      } else {
        if (lastFeatureId != feature.id()) {
          this@FluMapFragment.view?.announceForAccessibility(feature.getStringProperty("NAME") ?: "")
        }
        lastFeatureId = feature.id()
        lastTouchTime = SystemClock.uptimeMillis()
      }
      // Returns the county's numeric id when it appears in the last camera-idle list, otherwise -1
      // for no virtual view.
      return counties.firstOrNull { it.index == (feature.id()?.toInt() ?: -1) }?.index ?: -1
    }

    /**
     * No virtual views are listed, so only hit testing through getVirtualViewAt exposes counties.
     */
    override fun getVisibleVirtualViews(virtualViewIds: MutableList<Int>) { }

    /**
     * Accessibility actions on virtual views are never handled; selection happens only through the
     * repeated-hover path.
     */
    override fun onPerformActionForVirtualView(virtualViewId: Int, action: Int, arguments: Bundle?): Boolean = false

    /**
     * The node gets an empty description and hitBounds, which stays an empty Rect because nothing
     * here assigns it.
     */
    override fun onPopulateNodeForVirtualView(virtualViewId: Int, node: AccessibilityNodeInfoCompat) {
      node.setContentDescription("")
      node.setBoundsInParent(hitBounds)
    }
  }

  /**
   * MapView needs each host lifecycle call forwarded to it; onStart, onStop, onPause, onLowMemory
   * and onDestroyView do the same.
   */
  override fun onResume() {
    super.onResume()
    mapView?.onResume()
    viewModel.onResume()
  }

  /**
   * Only the map view's state is saved here; view-model state is saved through onSaveState.
   */
  override fun onSaveInstanceState(outState: Bundle) {
    mapView?.onSaveInstanceState(outState)
  }

  override fun onStart() {
      super.onStart()
      mapView?.onStart()
  }

  override fun onStop() {
      super.onStop()
      mapView?.onStop()
      // Network updates stop while the screen is not visible; onPause and onDestroyView unregister
      // as well.
      viewModel.unregisterNetworkListener()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    if (getAnchorView() != null) {
        hasHeader = true
    }
    // Callbacks
    viewModel.updateSubject.subscribe(MapFragmentCallbacks(this, 0)).bind(this)
    viewModel.insideUsSubject.subscribe(MapFragmentCallbacks(this, 1)).bind(this)
    restartLoadTimer()
    // A peek height of 0 while collapsed keeps the info panel out of sight until
    // animateSheetHeight raises it.
    bottomSheet = BottomSheetBehavior.from(fluMapInfoPanel)
    bottomSheet?.setPeekHeight(0, false)
    bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    bottomSheet?.addBottomSheetCallback(sheetCallback)
    zoomButton.setGone()
    fluMapInfoPanelShadow.setGone()
    // The zoom button starts anchored to the collapsed info panel; sheetCallback moves it as the
    // sheet slides.
    setZoomButtonAnchor(true)
    fluMapLegendButton.setOnSafeClickListener {
      startActivity(Intent(requireContext(), FluMapInfoActivity::class.java))
    }
    fluMapAllButton.setOnSafeClickListener {
      applyFilter(FluMapAgeGroup.ALL)
    }
    fluMapAdultButton.setOnSafeClickListener {
      applyFilter(FluMapAgeGroup.ADULT)
    }
    fluMapPediatricButton.setOnSafeClickListener {
      applyFilter(FluMapAgeGroup.PEDIATRIC)
    }
    zoomButton.setOnSafeClickListener {
      // All location permissions must be granted to locate the user. If any is
      // missing, the button falls back to runSearch.
      if (PairingPermissionCheckActivity.LOCATION_PERMISSIONS
          .all { permission ->
            ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED
          }) {
        requestLocation()
      } else {
        runSearch()
      }
    }
    // When permission is already granted, the prompt is dismissed; otherwise both coarse and fine
    // location are requested at once.
    fluMapLocationPermissionContinue.setOnSafeClickListener {
      if (hasLocationPermission()) {
        hideLocationPermission()
      } else {
        permissionLauncher?.launch(
          mutableListOf("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").toTypedArray()
        )
      }
    }
    // New subjects are made for each view because onDestroyView completes the previous ones, and a
    // completed subject emits nothing more.
    viewModel.networkConnectionSubject = PublishSubject.create()
    viewModel.fluMapDataSubject = PublishSubject.create()
    viewModel.highlightManagerSubject = PublishSubject.create()
    viewModel.userZipSubject = PublishSubject.create()
    viewModel.closestCountySubject = PublishSubject.create()
    // Up to API 23 the map is never created and an unsupported-OS message is shown instead.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
      serviceUnavailableTitle.setText(getString(R.string.common_service_unavailable))
      serviceUnavailableSubtitle.setText(getString(R.string.flu_map_current_os_version_not_supported))
      updateServiceUnavailable(true)
    } else {
      serviceUnavailableTitle.setText(getString(R.string.service_unavailable))
      serviceUnavailableSubtitle.setText(getString(R.string.flu_map_unavailable))
      if (preferencesService.isMapboxEnabled) {
        restartLoadTimer()
        autoCenter = true
        MapLogger.enabled = BuildConfig.allowLogging
        // The map view is built in code and added to mapViewContainer, with this fragment
        // receiving its hover events.
        mapView = HoverMapView(requireContext(), this)
        touchHelper = CountyTouchHelper(mapView!!)
        // The touch helper becomes the map view's accessibility delegate, so explore-by-touch
        // queries reach getVirtualViewAt.
        ViewCompat.setAccessibilityDelegate(mapView!!, touchHelper)
        mapView?.addOnDidFailLoadingMapListener(this)
        mapView?.addOnDidFinishLoadingMapListener(this)
        mapView?.onCreate(savedInstanceState)
        mapViewContainer.addView(mapView)
        val permissionsSubtitle = getString(R.string.flu_map_location_permission_subtitle)
        // FROM_HTML_MODE_COMPACT exists from API 24; older releases use the one-argument fromHtml.
        fluMapSubtitle.text =
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(permissionsSubtitle, Html.FROM_HTML_MODE_COMPACT)
          else Html.fromHtml(permissionsSubtitle)
        // Each subject gets a value callback and an error callback, identified by the integer
        // passed to MapFragmentCallbacks.
        viewModel.networkConnectionSubject.subscribe(MapFragmentCallbacks(this, 3), MapFragmentCallbacks(this, 4))
        viewModel.fluMapDataSubject.subscribe(MapFragmentCallbacks(this, 5), MapFragmentCallbacks(this, 6))
        viewModel.highlightManagerSubject.subscribe(MapFragmentCallbacks(this, 7), MapFragmentCallbacks(this, 8))
        viewModel.userZipSubject.subscribe(MapFragmentCallbacks(this, 9), MapFragmentCallbacks(this, 10))
        viewModel.closestCountySubject.subscribe(MapFragmentCallbacks(this, 11), MapFragmentCallbacks(this, 12))
        // PublishSubject does not replay values, so this first network state is emitted only after
        // all subscribers are attached.
        viewModel.networkConnectionSubject.onNext(viewModel.networkService.isSatisfied())
      } else {
        updateServiceUnavailable(true)
      }
    }
  }

    /**
     * Pulls services from the application's component. The view model is built from the network
     * provider, a FluMapModel over the flu map service and analytics logger, and a new network
     * client.
     */
    override fun initViewModel() {
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        viewModel = FluMapViewModel(appComponent.networkProvider.get(), FluMapModel(
            appComponent.fluMapServiceProvider.get(),
            appComponent.analyticsEventLoggerProvider.get()
        ), appComponent.newNetworkClient())
        preferencesService = appComponent.settingsProvider.get()
        locationService = appComponent.locationService.get()
    }

    /**
     * A failed map load hides progress, after the minimum display time, and shows the unavailable
     * layout.
     */
    override fun onDidFailLoadingMap(errorMessage: String) {
    Logger2.broadcaster.logDebug("Mapbox Map Could Not Be Loaded: $errorMessage")
    postDelayedRefresh()
    updateServiceUnavailable(true)
  }

  override fun onSaveState(outState: Bundle?) {
    viewModel.saveState()
  }

  /**
   * Null bounds or a missing map leave the camera unchanged. Padding is sideInset left and right,
   * and the top padding plus edge margin at the top. The bottom is the sheet's initial height plus
   * edge margin when the sheet is included, otherwise sideInset. For a 1080 px screen, left and
   * right are 216.
   */
  fun fitCameraToBounds(bounds: PolygonGeometry?, includeBottomSheet: Boolean) {
    if (bounds != null) {
      val map = mapboxMap ?: return
      val latLngBounds = LatLngBounds.from(bounds.north, bounds.east, bounds.south, bounds.west)
      val left = sideInset
      val top = requireContext().resources.getDimensionPixelSize(R.dimen.fluMapTopPadding) +
        requireContext().resources.getDimensionPixelSize(R.dimen.fluMapEdgeMargin)
      val right = sideInset
      val bottom = if (includeBottomSheet) {
        requireContext().resources.getDimensionPixelSize(R.dimen.fluMapBottomSheetInitialHeight) +
          requireContext().resources.getDimensionPixelSize(R.dimen.fluMapEdgeMargin)
      } else {
        right
      }
      map.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, left, top, right, bottom))
    }
  }

  /**
   * Choosing the group already active does nothing; otherwise the chosen button gets the rounded
   * background and white text, and the others lose their background.
   */
  fun applyFilter(ageGroup: FluMapAgeGroup) {
    if (viewModel.ageGroup != ageGroup) {
      viewModel.ageGroup = ageGroup
      when (ageGroup) {
        FluMapAgeGroup.ALL -> {
          fluMapAllButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_background_25)
          fluMapAllButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
          fluMapAdultButton.background = null
          fluMapAdultButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.appAccent))
          fluMapPediatricButton.background = null
          fluMapPediatricButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.appAccent))
        }
        FluMapAgeGroup.ADULT -> {
          fluMapAllButton.background = null
          fluMapAllButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.appAccent))
          fluMapAdultButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_background_25)
          fluMapAdultButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
          fluMapPediatricButton.background = null
          fluMapPediatricButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.appAccent))
        }
        FluMapAgeGroup.PEDIATRIC -> {
          fluMapAllButton.background = null
          fluMapAllButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.appAccent))
          fluMapAdultButton.background = null
          fluMapAdultButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.appAccent))
          fluMapPediatricButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_background_25)
          fluMapPediatricButton.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        }
      }
      // With a map, the county layers are removed but the location layer is kept, and fresh data
      // is requested. Without one, progress is hidden and the unavailable layout shown.
      mapboxMap?.let { map ->
        map.style?.let { removeCountyLayers(it, false) }
        layerUpdatePending = true
        viewModel.refreshFluMapData()
      } ?: run {
        postDelayedRefresh()
        updateServiceUnavailable(true)
        layerUpdatePending = false
      }
    }
  }

  /**
   * Uses CoordinatorLayout anchoring: true pins the zoom button to the info panel, false to the
   * anchor view used while expanded.
   */
  fun setZoomButtonAnchor(anchorToBottomSheet: Boolean) {
    val params = zoomButtonLayout.layoutParams as CoordinatorLayout.LayoutParams
    val anchorViewId = if (anchorToBottomSheet) fluMapInfoPanel.id else fluMapInfoPanelAnchorWhenExpanded.id
    params.anchorId = anchorViewId
    zoomButtonLayout.layoutParams = params
  }

  override fun onLowMemory() {
    super.onLowMemory()
    mapView?.onLowMemory()
  }

  /**
   * Uses the system LocationManager to check whether location services are on. If they are off,
   * flu data loads without the user's position.
   */
  fun requestLocation() {
    val locationManager = locationService.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    if (LocationManagerCompat.isLocationEnabled(locationManager)) {
      zoomButton.setVisible()
      enableLocationComponent()
    } else {
      viewModel.loadFluMapData()
    }
  }

  /**
   * Real metrics include system bars. Up to API 29 they come from the window manager's default
   * display, later from the activity's display, which may be null.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStatusBarDark(true)
    val activity = requireActivity()
    val metrics = DisplayMetrics()
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
      activity.windowManager.defaultDisplay.getRealMetrics(metrics)
    } else {
      activity.display?.getRealMetrics(metrics)
    }
    sideInset = (metrics.widthPixels * 0.2).toInt()
  }

  /**
   * Mapbox.getInstance is called before any MapView is built in onViewCreated. The permission
   * launcher is registered here because registerForActivityResult must be called before the
   * fragment is started.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
      if (preferencesService.isMapboxEnabled) {
          Mapbox.getInstance(requireContext(), "YOUR_MAPBOX_ACCESS_TOKEN")
      }
      permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), MapFragmentCallbacks(this, 2) as androidx.activity.result.ActivityResultCallback<Map<String, Boolean>>)
      return inflater.inflate(R.layout.fragment_flu_map_tab, container, false)
  }

  /**
   * Each layer is removed before its source, since a source still used by a layer cannot be
   * removed. Missing layers or sources are skipped.
   */
  fun removeCountyLayers(style: Style, removeLocationLayers: Boolean) {
      style.getLayer("county-line")?.let { style.removeLayer(it) }
      style.getSource("county-line")?.let { style.removeSource(it) }
      style.getLayer("county")?.let { style.removeLayer(it) }
      style.getSource("county")?.let { style.removeSource(it) }
      if (removeLocationLayers) {
          style.getLayer("location-layer")?.let { style.removeLayer(it) }
          style.getSource("location-source")?.let { style.removeSource(it) }
      }
  }

  /**
   * Clears the style including the location layer, destroys the map view and drops every map and
   * selection reference. It then completes the subjects so their subscribers end with this view.
   */
  override fun onDestroyView() {
    super.onDestroyView()
    mapboxMap?.style?.let {
        removeCountyLayers(it, true)
    }
    mapView?.onDestroy()
    mapView = null
    mapboxMap = null
    locationComponent = null
    selectedGeoId = null
    selectedName = null
    selectedFeature = null
    bottomSheet?.removeBottomSheetCallback(sheetCallback)
    bottomSheet = null
    viewModel.unregisterNetworkListener()
    viewModel.networkConnectionSubject.onComplete()
    viewModel.fluMapDataSubject.onComplete()
    viewModel.highlightManagerSubject.onComplete()
    viewModel.userZipSubject.onComplete()
    viewModel.closestCountySubject.onComplete()
    viewModel.unregisterNetworkListener()
    viewModel.onDestroyView()
  }

  /**
   * A non-empty search text replaces any feature selection with a name-only lookup. Empty text
   * only hides progress.
   */
  fun runSearch() {
    if (viewModel.fluMapState.searchText.isNotEmpty()) {
      selectedGeoId = null
      selectedFeature = null
      selectedName = viewModel.fluMapState.searchText
      zoomButton.setVisible()
      pendingSearch = true
      viewModel.loadClosestCounty(selectedGeoId, selectedName, selectedFeature)
    } else {
      postDelayedRefresh()
    }
  }

  /**
   * Both coarse and fine location must be granted; either one alone returns false.
   */
  fun hasLocationPermission() =
    ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED &&
      ContextCompat.checkSelfPermission(requireContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED

  /**
   * Called by HoverMapView; the helper's dispatchHoverEvent calls getVirtualViewAt with the hover
   * point.
   */
  override fun onHoverEvent(event: MotionEvent) {
    touchHelper?.dispatchHoverEvent(event)
  }

  /**
   * Keeps the zoom button anchor in step with the sheet. Hiding the sheet shrinks its peek to 0,
   * clears the selection and asks the view model for the closest county with all nulls.
   */
  val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
      override fun onStateChanged(bottomSheet: View, newState: Int) {
      when (newState) {
                BottomSheetBehavior.STATE_EXPANDED -> setZoomButtonAnchor(false)
                BottomSheetBehavior.STATE_COLLAPSED -> setZoomButtonAnchor(true)
                BottomSheetBehavior.STATE_HIDDEN -> {
                    animateSheetHeight(expand = false, useHandler = true)
                    selectedGeoId = null
                    selectedName = null
                    selectedFeature = null
                    viewModel.loadClosestCounty(null, null, null)
                }
      }
    }

      // A positive offset means the sheet is above its collapsed position; the shadow's alpha
      // follows it, so halfway up gives 0.5.
      override fun onSlide(bottomSheet: View, slideOffset: Float) {
      if (slideOffset > 0) {
        fluMapInfoPanelShadow.alpha = slideOffset
        fluMapInfoPanelShadow.setVisible()
        setZoomButtonAnchor(false)
      } else {
        fluMapInfoPanelShadow.setGone()
        setZoomButtonAnchor(true)
      }
    }
  }

  /**
   * Requires the feature to carry properties with a GEO_ID; the name is cleared so the lookup uses
   * id and feature only. It returns true on every path.
   */
  fun selectFeature(feature: Feature): Boolean {
    with(Logger2.broadcaster) {
        tag("map")
        logDebug("Click Feature found with ${feature.properties()}")
    }
    selectedGeoId = feature.properties()!!.get("GEO_ID").asString
    selectedName = null
    selectedFeature = feature
    viewModel.loadClosestCounty(selectedGeoId, selectedName, selectedFeature)
    return true
  }

  @JvmOverloads
  fun animateSheetHeight(expand: Boolean, useHandler: Boolean = false, onEnd: () -> Unit = {}) {
    if (useHandler) {
      bottomSheet?.setPeekHeight(0, false)
      bottomSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
    }
    bottomSheet?.let { bottomSheet ->
      val animation = ValueAnimator.ofInt(bottomSheet.peekHeight, if (expand) requireContext().resources.getDimensionPixelSize(R.dimen.fluMapBottomSheetInitialHeight) else 0)
      animation.addUpdateListener(PeekHeightUpdateListener(bottomSheet))
      animation.addListener(AnimationEndListener(onEnd))
      animation.start()
    }
  }

  override fun onPause() {
    super.onPause()
    mapView?.onPause()
    viewModel.unregisterNetworkListener()
  }

  // Keeps the progress indicator visible for at least 500 ms after it was shown
  fun postDelayedRefresh() {
    // Runs on the main looper. If progress has been up over 500 ms, it hides at once; otherwise it
    // hides after a fixed 500 ms. Shown 200 ms ago, it hides at about 700 ms; shown 800 ms ago, it
    // hides now.
    Handler(Looper.getMainLooper()).postDelayed(
      { navigableFragment?.hideProgress() },
      if (System.currentTimeMillis() - lastLoadTimeMillis > 500L) 0L else 500L
    )
  }

  /**
   * A successful load is only logged; no map state is set here.
   */
  override fun onDidFinishLoadingMap() {
    Logger2.broadcaster.logInfo("Mapbox Map Loaded")
  }

  fun hideLocationPermission() {
    locationPermissionLayout.setGone()
    // Re-emits the current network state so the subscribed callbacks run again once the permission
    // prompt is gone.
    viewModel.networkConnectionSubject.onNext(viewModel.networkService.isSatisfied())
  }

  /**
   * Works in two passes and needs a loaded style. With no component yet, it builds and activates
   * one, then calls itself. With a component, it reads the last location. Every dead end calls
   * postDelayedRefresh so progress does not stay up.
   */
  @SuppressLint("MissingPermission")
  fun enableLocationComponent() {
      mapboxMap?.style?.let { style ->
          locationComponent?.let {
              if (hasLocationPermission()) {
                  locationComponent?.locationEngine?.getLastLocation(object : LocationEngineCallback<LocationEngineResult> {
                      override fun onFailure(exception: Exception) {
                          Logger2.broadcaster.logDebugThrowable(exception)
                          postDelayedRefresh()
                      }

                      // A null last location takes no branch. Otherwise the camera moves to zoom 5
                      // on the user, and only a point inside usBounds triggers a county lookup.
                      override fun onSuccess(result: LocationEngineResult) {
                          if (result.lastLocation != null) {
                              val latLng = LatLng(result.lastLocation!!.latitude, result.lastLocation!!.longitude)
                              restartLoadTimer()
                              userLatLng = latLng
                              mapboxMap?.let { map ->
                                  map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 5.0))
                                  if (usBounds.contains(latLng) && userLatLng != null) {
                                      viewModel.loadCountyForLocation(latLng)
                                  } else {
                                      postDelayedRefresh()
                                  }
                              } ?: postDelayedRefresh()
                          }
                      }
                  }) ?: postDelayedRefresh()
              } else {
                postDelayedRefresh()
              }
          } ?: run {
              if (hasLocationPermission()) {
                  if (style.layers.isNotEmpty()) {
                      // The last entry in the style's list is the topmost layer, so the location
                      // puck is placed directly beneath it.
                      val layerBelow = style.layers.last()
                      val builder = LocationComponentOptions
                          .createFromAttributes(requireContext(), R.style.mapbox_LocationComponent)
                          .toBuilder()
                      builder.elevation(30f)
                      builder.layerBelow(layerBelow.id)
                      builder.backgroundDrawable(R.drawable.ic_flu_map_location)
                      builder.bearingDrawable(R.drawable.ic_flu_map_location)
                      val customStyle = builder.build()
                      // Get an instance of the component
                      locationComponent = mapboxMap?.locationComponent
                      //Activate with a built LocationComponentActivationOptions object
                      locationComponent?.activateLocationComponent(
                          LocationComponentActivationOptions.builder(requireContext(), style)
                              .locationComponentOptions(customStyle)
                              .build()
                      )
                      //Enable to make component visible
                      locationComponent?.isLocationComponentEnabled = true
                      //Set the component's render mode
                      locationComponent?.renderMode = RenderMode.COMPASS
                      //Set the component's camera mode
                      locationComponent?.cameraMode = CameraMode.NONE
                      // Once a component exists, the recursive call takes the first branch and
                      // requests the last known location.
                      if (locationComponent != null) {
                          enableLocationComponent()
                      } else {
                          postDelayedRefresh()
                      }
                  } else {
                      postDelayedRefresh()
                  }
              } else {
                  postDelayedRefresh()
              }
          }
      } ?: postDelayedRefresh()
  }
    /**
     * Looks up a child of the current view by id; returns null when the fragment has no view.
     */
    fun findCachedView(id: Int): android.view.View? = view?.findViewById(id)
}
