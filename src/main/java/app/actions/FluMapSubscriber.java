package app.actions;

import android.graphics.Color;

import com.peldero.bfc.api.model.FipsData;
import com.peldero.bfc.model.Feature;
import com.peldero.bfc.model.FluMapData;
import com.peldero.bfc.model.Properties;
import com.peldero.bfc.ui.tabbar.flumaptab.AgeGroup;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.data.FluMapService;
import app.data.LocalStores;

import kotlin.Unit;

import app.clinical.User;
import app.clinical.Timeline;

import kotlin.jvm.internal.Intrinsics;
import app.lang.NoWhenBranchException;

import app.reactive.Emitter;
import app.reactive.ObservableOnSubscribe;

import app.fever2.SeverityScale;
import app.fever2.SeverityValueComparatorCopy;

import app.collections.FirstElement;

import kotlin.collections.CollectionsKt;

import app.coroutines.JobLike;

import app.errors.ErrorCode;
import app.errors.ErrorException;

import analytics2.AnalyticsEvent;

import app.logging.Logger2;

import app.style.expressions.Expression;

public final class FluMapSubscriber implements ObservableOnSubscribe {
    public final int kind;
    public final FluMapState viewModel;

    public FluMapSubscriber(FluMapState fluMapState, int i) {
        this.kind = i;
        this.viewModel = fluMapState;
    }

    @Override
    public final void subscribe(Emitter emitter) {
        FluMapState fluMapState;
        String str = null;
        Object obj = null;
        switch (this.kind) {
            case 0:
                fluMapState = this.viewModel;
                Intrinsics.checkNotNullParameter(fluMapState, "");
                try {
                    fluMapState.analytics.tracker.track(AnalyticsEvent.FLUMAP_OPEN);
                    emitter.onNext(Unit.INSTANCE);
                } catch (Exception e) {
                    Logger2.broadcaster.logDebugThrowable(e);
                    emitter.onError(e);
                }
                return;
            case 1:
                fluMapState = this.viewModel;
                Intrinsics.checkNotNullParameter(fluMapState, "");
                try {
                    FluMapData fluMapData = fluMapState.service.fluMapData;
                    if (fluMapData != null) {
                        List<Feature> list = fluMapData.featureCollection.features;
                        Intrinsics.checkNotNull(list);
                        fluMapState.colorStops = new Expression.Stop[list.size()];
                        Iterable features = fluMapData.featureCollection.features;
                        Intrinsics.checkNotNull(features);
                        Iterator it = features.iterator();
                        int i = 0;
                        while (it.hasNext()) {
                            Object next = it.next();
                            int i2 = i + 1;
                            if (i < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            Feature feature = (Feature) next;
                            Properties properties = feature.properties;
                            Intrinsics.checkNotNull(properties);
                            String geoId = properties.geoId;
                            Intrinsics.checkNotNull(geoId);
                            Properties properties2 = feature.properties;
                            Intrinsics.checkNotNull(properties2);
                            FipsData fipsData = properties2.fipsData;
                            AgeGroup ageGroup = fluMapState.ageGroup;
                            Float f;
                            switch (ageGroup) {
                                case ALL:
                                    if (fipsData == null) {
                                        f = null;
                                        break;
                                    }
                                    f = fipsData.allValue;
                                    break;
                                case ADULT:
                                    if (fipsData == null) {
                                        f = null;
                                        break;
                                    }
                                    f = fipsData.adultValue;
                                    break;
                                case PEDIATRIC:
                                    if (fipsData == null) {
                                        f = null;
                                        break;
                                    }
                                    f = fipsData.pediatricValue;
                                    break;
                                default:
                                    throw new NoWhenBranchException(2);
                            }
                            SeverityScale.Companion companion = SeverityScale.Companion;
                            float floatValue = f == null ? -1.0f : f.floatValue();
                            Objects.requireNonNull(companion);
                            // first level of the sorted scale whose value is below the county's value
                            Iterator it2 = FirstElement.sortedWith(SeverityScale.values(), new SeverityValueComparatorCopy<>()).iterator();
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
                                parsedColor = Color.parseColor(hexColor);
                            }
                            int color;
                            if (parsedColor == null) {
                                color = 0;
                            } else {
                                color = parsedColor;
                            }
                            fluMapData.colorsMap.put(geoId, color);
                            Expression.Stop[] stopArr = fluMapState.colorStops;
                            Expression rgba = Expression.rgba(Color.red(color), Color.green(color), Color.blue(color),
                                    fipsData != null ? (Number) Double.valueOf(0.6) : Integer.valueOf(0));
                            stopArr[i] = new Expression.Stop(geoId, rgba);
                            i = i2;
                        }
                        obj = Unit.INSTANCE;
                        emitter.onNext(obj);
                    }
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
                    FluMapService fluMapService = fluMapState.service;
                    User user = fluMapService.session.currentUser();
                    if (user != null) {
                        str = user.id;
                        obj = str;
                    }
                    String str2 = "";
                    if (obj != null) {
                        LocalStores localStores = fluMapService.localStores;
                        Objects.requireNonNull(localStores);
                        Timeline timeline = localStores.timelineDao.findByUserId(str);
                        if (timeline != null) {
                            String locationCode = timeline.locationCode;
                            if (locationCode != null) {
                                str2 = locationCode;
                            }
                        }
                    }
                    fluMapState.locationCode = str2;
                    emitter.onNext(Unit.INSTANCE);
                } catch (Exception e3) {
                    emitter.onError(e3);
                }
                return;
            default:
                fluMapState = this.viewModel;
                Intrinsics.checkNotNullParameter(fluMapState, "");
                try {
                    JobLike.runBlocking(null, new LoadFluMapDataCoroutine(fluMapState, emitter, null), 1, null);
                } catch (Exception e4) {
                    Logger2.broadcaster.logDebugThrowable(e4);
                    emitter.onError(e4);
                }
                return;
        }
    }
}
