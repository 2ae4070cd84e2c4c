/*
 * Builds RxJava Single sources for the flu map screen, and the kind number given at construction
 * chooses the work. Kind 0 records a map-open analytics event. Kind 1 turns the loaded map data
 * into a color for each county and a matching array of Mapbox match stops, which it stores on the
 * model. Kind 2 fills the search text with the current user's saved zip code, and any other kind
 * runs the map data load coroutine. The model is shared state: kind 1 reads its active age filter
 * and writes its filter options, and kind 2 writes its search text.
 */
package app.actions;

import android.graphics.Color;

import com.peldero.bfc.api.model.FipsData;
import com.peldero.bfc.model.Feature;
import com.peldero.bfc.model.FluMapData;
import com.peldero.bfc.model.Properties;
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapAgeGroup;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.data.FluMapService;
import app.data.TimelineRepository;

import kotlin.Unit;

import app.clinical.User;
import app.clinical.Timeline;

import kotlin.jvm.internal.Intrinsics;
import kotlin.NoWhenBranchMatchedException;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import app.fever2.SeverityScale;
import app.fever2.SeverityValueComparatorCopy;

import kotlin.collections.ArraysKt;

import kotlin.collections.CollectionsKt;

import kotlinx.coroutines.BuildersKt;

import app.errors.ErrorCode;
import app.errors.ErrorException;

import analytics2.AnalyticsEvent;

import app.logging.Logger2;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public final class FluMapSubscriber implements SingleOnSubscribe {
    /**
     * Selects the branch in subscribe: 0, 1 and 2 have their own branches, and every other value
     * runs the data load.
     */
    public final int kind;
    public final FluMapModel viewModel;

    public FluMapSubscriber(FluMapModel fluMapState, int i) {
        this.kind = i;
        this.viewModel = fluMapState;
    }

    /**
     * Runs on the thread that subscribes. Branches 0 to 2 end by calling onSuccess or onError on
     * the emitter, while the default branch hands the emitter to the coroutine.
     */
    @Override
    public final void subscribe(SingleEmitter emitter) {
        FluMapModel fluMapState;
        String str = null;
        Object obj = null;
        switch (this.kind) {
            case 0:
                fluMapState = this.viewModel;
                Intrinsics.checkNotNullParameter(fluMapState, "");
                // Unit is emitted only after the tracker call returns, so a tracking failure
                // reaches the subscriber as onError instead of success.
                try {
                    fluMapState.getAnalyticsServiceWrapper().getTracker().trackEvent(AnalyticsEvent.FLUMAP_OPEN);
                    emitter.onSuccess(Unit.INSTANCE);
                } catch (Exception e) {
                    Logger2.broadcaster.logDebugThrowable(e);
                    emitter.onError(e);
                }
                return;
            case 1:
                fluMapState = this.viewModel;
                Intrinsics.checkNotNullParameter(fluMapState, "");
                try {
                    // A null result means no map data is loaded; that path skips the loop and ends
                    // in the MapboxError below.
                    FluMapData fluMapData = fluMapState.getFluMapService().getMapData();
                    if (fluMapData != null) {
                        List<Feature> list = fluMapData.getGeo().getFeatures();
                        Intrinsics.checkNotNull(list);
                        // The stops array is sized from the feature list before the same list is
                        // iterated, so slot i lines up with the i-th feature. A missing list makes
                        // checkNotNull throw, and the catch turns that into onError.
                        fluMapState.setFilterOptions(new Expression.Stop[list.size()]);
                        Iterable features = fluMapData.getGeo().getFeatures();
                        Intrinsics.checkNotNull(features);
                        Iterator it = features.iterator();
                        int i = 0;
                        while (it.hasNext()) {
                            Object next = it.next();
                            int i2 = i + 1;
                            // The counter is negative only after wrapping past Integer.MAX_VALUE;
                            // the guard then throws instead of writing to a bad index.
                            if (i < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            Feature feature = (Feature) next;
                            Properties properties = feature.getProperties();
                            // A feature without properties or without a geo id throws here and
                            // aborts the whole pass with onError; stops already written stay in
                            // the array set on the model.
                            Intrinsics.checkNotNull(properties);
                            String geoId = properties.getGeoId();
                            Intrinsics.checkNotNull(geoId);
                            Properties properties2 = feature.getProperties();
                            Intrinsics.checkNotNull(properties2);
                            FipsData fipsData = properties2.getFipsData();
                            // The age filter picks which FIPS figure colors the county: total for
                            // ALL, adult for ADULT and pediatric for PEDIATRIC. A county with no
                            // FIPS data gets null whatever the filter.
                            FluMapAgeGroup ageGroup = fluMapState.getActiveFilter();
                            Float f;
                            switch (ageGroup) {
                                case ALL:
                                    if (fipsData == null) {
                                        f = null;
                                        break;
                                    }
                                    f = fipsData.getTotal();
                                    break;
                                case ADULT:
                                    if (fipsData == null) {
                                        f = null;
                                        break;
                                    }
                                    f = fipsData.getAdult();
                                    break;
                                case PEDIATRIC:
                                    if (fipsData == null) {
                                        f = null;
                                        break;
                                    }
                                    f = fipsData.getPediatric();
                                    break;
                                default:
                                    throw new NoWhenBranchMatchedException();
                            }
                            SeverityScale.Companion companion = SeverityScale.Companion;
                            // Missing data becomes -1.0, so such a county still gets a level only
                            // if some level's value is below -1; otherwise the search finds
                            // nothing and the color falls to 0.
                            float floatValue = f == null ? -1.0f : f.floatValue();
                            Objects.requireNonNull(companion);
                            // first level of the sorted scale whose value is below the county's value
                            Iterator it2 = ArraysKt.sortedWith(SeverityScale.values(), new SeverityValueComparatorCopy<>()).iterator();
                            Object level;
                            do {
                                if (!it2.hasNext()) {
                                    level = null;
                                    break;
                                }
                                level = it2.next();
                            } while (!(((SeverityScale) level).getValue() < floatValue));
                            SeverityScale severityScale = (SeverityScale) level;
                            String hexColor;
                            if (severityScale == null) {
                                hexColor = null;
                            } else {
                                hexColor = severityScale.getHexColor();
                            }
                            Integer parsedColor;
                            if (hexColor == null) {
                                parsedColor = null;
                            } else {
                                // Color.parseColor throws IllegalArgumentException for a malformed
                                // hex string, and the catch below reports that through onError.
                                parsedColor = Color.parseColor(hexColor);
                            }
                            int color;
                            if (parsedColor == null) {
                                // 0 is fully transparent black, used when no level matched.
                                color = 0;
                            } else {
                                color = parsedColor;
                            }
                            // The integer color is cached per geo id on the map data, alongside
                            // the stop written below.
                            fluMapData.getColorsMap().put(geoId, color);
                            Expression.Stop[] stopArr = fluMapState.getFilterOptions();
                            Expression rgba = Expression.rgba(Color.red(color), Color.green(color), Color.blue(color),
                                    fipsData != null ? (Number) Double.valueOf(0.6) : Integer.valueOf(0));
                            // MapFragmentCallbacks kind 5 feeds these geo id to color stops into
                            // the match expression of the county fill layer.
                            stopArr[i] = Expression.stop(geoId, rgba);
                            i = i2;
                        }
                        obj = Unit.INSTANCE;
                        emitter.onSuccess(obj);
                    }
                    // obj stays null only when no map data was loaded, because the loop path sets
                    // it before calling onSuccess.
                    if (obj == null) {
                        emitter.onError(new ErrorException(ErrorCode.MapboxError, null, false, 0, 14));
                    }
                } catch (Exception e2) {
                    Logger2.broadcaster.logDebugThrowable(e2);
                    emitter.onError(e2);
                }
                return;
            case 2:
                fluMapState = this.viewModel;
                Intrinsics.checkNotNullParameter(fluMapState, "");
                try {
                    FluMapService fluMapService = fluMapState.getFluMapService();
                    // With no signed-in user, str and obj stay null and the timeline lookup is
                    // skipped, so the search text ends up empty.
                    User user = fluMapService.session.currentUser();
                    if (user != null) {
                        str = user.getUUID();
                        obj = str;
                    }
                    // The empty string is the fallback when there is no user, no timeline or no
                    // zip code.
                    String str2 = "";
                    if (obj != null) {
                        TimelineRepository localStores = fluMapService.localStores;
                        Objects.requireNonNull(localStores);
                        Timeline timeline = localStores.timelineDao.findByUserId(str);
                        if (timeline != null) {
                            String locationCode = timeline.getZipCode();
                            if (locationCode != null) {
                                str2 = locationCode;
                            }
                        }
                    }
                    fluMapState.setSearchText(str2);
                    emitter.onSuccess(Unit.INSTANCE);
                } catch (Exception e3) {
                    // Unlike the other branches, this one passes the exception on without logging
                    // it.
                    emitter.onError(e3);
                }
                return;
            default:
                fluMapState = this.viewModel;
                Intrinsics.checkNotNullParameter(fluMapState, "");
                try {
                    // runBlocking blocks the subscribing thread until loadFluMapData finishes.
                    // That function receives the emitter, so the load's result is signalled from
                    // there, and only exceptions that escape runBlocking are caught here.
                    BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, cont) -> LoadFluMapDataCoroutineKt.loadFluMapData(this.viewModel, emitter, cont));
                } catch (Exception e4) {
                    Logger2.broadcaster.logDebugThrowable(e4);
                    emitter.onError(e4);
                }
                return;
        }
    }
}
