/*
 * Runs on subscription of an RxJava `Single` and works on a `ManualTemperatureData` held by the
 * `p_2` view model in its `r` field, reaching storage through its `q` field cast to
 * `TimelineRepository`. With `id` 0 it reads a stored measurement by uuid, copies its values into
 * that shared data object and emits the object. With any other `id` it reads the data object back
 * and creates a new temperature entry under a timeline uuid, then emits the repository's result.
 * Every exception is turned into `onError`, so subscribers see either one success or one error.
 */
package app.garrevel;

import androidx.appcompat.widget.p_2;

import java.util.Objects;

import com.peldero.bfc.model.TemperatureSite;
import com.peldero.bfc.model.ThermometerType;
import app.clinical.TemperatureMeasurement;
import kotlin.jvm.internal.Intrinsics;
import app.data.TimelineRepository;
import app.fever2.TemperatureUnit;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

public final class MeasurementLoadTask implements io.reactivex.rxjava3.core.SingleOnSubscribe {
    /**
     * With `id` 0 this is the measurement uuid to load; otherwise it is the timeline uuid the new
     * temperature is created under, as the two null-check labels show.
     */
    public final String uuid;
    // 0 loads an existing measurement, any other value creates a new one.
    public final int id;
    public final p_2 viewModel;

    /**
     * The arguments come in a different order from the field declarations; `i` becomes `id` and
     * chooses the branch.
     */
    public MeasurementLoadTask(p_2 manualTemperatureViewModel, String str, int i) {
        this.id = i;
        this.viewModel = manualTemperatureViewModel;
        this.uuid = str;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.SingleEmitter emitter) {
        switch (this.id) {
            case 0:
                p_2 manualTemperatureViewModel = this.viewModel;
                String str = this.uuid;
                Intrinsics.checkNotNullParameter(manualTemperatureViewModel, "this$0");
                Intrinsics.checkNotNullParameter(str, "$temperatureMeasurementUuid");
                try {
                    TimelineRepository timelineRepository = (TimelineRepository) manualTemperatureViewModel.q;
                    // A null repository throws here; the catch below turns that into `onError`.
                    Objects.requireNonNull(timelineRepository);
                    TemperatureMeasurement measurement = timelineRepository.measurementDao.getMeasurement(str);
                    // When no measurement matches the uuid, the data object is emitted with
                    // whatever values it already holds.
                    if (measurement != null) {
                        ManualTemperatureData manualTemperatureData = (ManualTemperatureData) manualTemperatureViewModel.r;
                        manualTemperatureData.uuid = measurement.getUuid();
                        Number number = measurement.getUserCreatedTimestamp();
                        // A stored timestamp counts as epoch milliseconds; a missing one falls
                        // back to the current time on the next lines.
                        org.joda.time.DateTime timestamp = number != null ? new org.joda.time.DateTime(number.longValue()) : null;
                        if (timestamp == null) {
                            timestamp = new org.joda.time.DateTime();
                        }
                        manualTemperatureData.date = timestamp;
                        manualTemperatureData.temperature = measurement.getValue();
                        String str2 = measurement.getUnit();
                        TemperatureUnit fromValue = str2 != null ? TemperatureUnit.Companion.parseUnit(str2) : null;
                        // A null or unparsed unit falls back to `Farenheit`, so `temperatureUnit`
                        // is never null after loading.
                        if (fromValue == null) {
                            fromValue = TemperatureUnit.Farenheit;
                        }
                        Intrinsics.checkNotNullParameter(fromValue, "<set-?>");
                        manualTemperatureData.temperatureUnit = fromValue;
                        String str3 = measurement.getSerialNumber();
                        ThermometerType thermometerType = null;
                        // Scans the `ThermometerType` values for the first whose name key equals
                        // the stored serial number; no match, or a null serial number, leaves
                        // `type` null.
                        if (str3 != null) {
                            ThermometerType[] values = ThermometerType.values();
                            int length = values.length;
                            int index = 0;
                            while (true) {
                                if (index >= length) {
                                    break;
                                }
                                ThermometerType thermometerType2 = values[index];
                                boolean areEqual = Intrinsics.areEqual(thermometerType2.getNameKey(), measurement.getSerialNumber());
                                index++;
                                if (areEqual) {
                                    thermometerType = thermometerType2;
                                    break;
                                }
                            }
                        }
                        manualTemperatureData.type = thermometerType;
                        TemperatureSite temperatureSite = null;
                        // Same first-match scan over `TemperatureSite` name keys against the
                        // stored place of measurement; no match leaves `site` null.
                        if (measurement.getPlaceOfMeasurement() != null) {
                            TemperatureSite[] values2 = TemperatureSite.values();
                            int length2 = values2.length;
                            int index2 = 0;
                            while (true) {
                                if (index2 >= length2) {
                                    break;
                                }
                                TemperatureSite temperatureSite2 = values2[index2];
                                index2++;
                                if (Intrinsics.areEqual(temperatureSite2.getNameKey(), measurement.getPlaceOfMeasurement())) {
                                    temperatureSite = temperatureSite2;
                                    break;
                                }
                            }
                        }
                        manualTemperatureData.site = temperatureSite;
                    }
                    // Emits the view model's own data instance, the same one just filled in, so
                    // the subscriber and the view model share one object.
                    emitter.onSuccess((ManualTemperatureData) manualTemperatureViewModel.r);
                } catch (Exception e) {
                    // Only this branch logs before reporting the error.
                    app.logging.Logger2.broadcaster.d(e);
                    emitter.onError(e);
                }
                return;
            default:
                p_2 manualTemperatureViewModel2 = this.viewModel;
                String str4 = this.uuid;
                Intrinsics.checkNotNullParameter(manualTemperatureViewModel2, "this$0");
                Intrinsics.checkNotNullParameter(str4, "$timelineUuid");
                try {
                    TimelineRepository timelineRepository2 = (TimelineRepository) manualTemperatureViewModel2.q;
                    Double temperature = ((ManualTemperatureData) manualTemperatureViewModel2.r).temperature;
                    // Creating requires a temperature; a null value throws here and ends up in
                    // `onError` rather than reaching the repository.
                    Intrinsics.checkNotNull(temperature);
                    double doubleValue = temperature.doubleValue();
                    TemperatureUnit temperatureUnit = ((ManualTemperatureData) manualTemperatureViewModel2.r).temperatureUnit;
                    ThermometerType type = ((ManualTemperatureData) manualTemperatureViewModel2.r).type;
                    String nameKey = type != null ? type.getNameKey() : null;
                    TemperatureSite site = ((ManualTemperatureData) manualTemperatureViewModel2.r).site;
                    String nameKey2 = site != null ? site.getNameKey() : null;
                    // Type and site are stored by their name keys, null when unset, and the date
                    // is passed as epoch milliseconds; the same name keys are what the load branch
                    // matches on.
                    emitter.onSuccess(timelineRepository2.createTemperature(str4, doubleValue, temperatureUnit, 1L, nameKey, nameKey2, null, ((ManualTemperatureData) manualTemperatureViewModel2.r).date.getMillis(), false));
                } catch (Exception e2) {
                    emitter.onError(e2);
                }
                return;
        }
    }
}
