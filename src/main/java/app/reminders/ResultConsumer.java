/*
 * Handles UnitsViewModel's unit-loading stream, with mode selecting the role. In mode 0 the value
 * is a list of CmsDictionary entries, and each one becomes a MedicationUnitData built from the
 * entry's key and the source's conversion of that entry; the resulting list is published on the
 * view model's subject. Any other mode treats the value as a Throwable and publishes it on
 * errorState.
 */
package app.reminders;

import androidx.appcompat.widget.p_2;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;

import app.medication2.MedicationUnitData;

import io.reactivex.rxjava3.functions.Consumer;
import app.chart.model.CmsDictionary;
import app.base2.BaseViewModel;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import kotlin.jvm.internal.Intrinsics;

public final class ResultConsumer implements Consumer {
    public final int mode;
    public final UnitsViewModel owner;

    @Override
    public final void accept(Object param1Object) {
        int i = this.mode;
        if (i != 0) {
            BaseViewModel baseViewModel = this.owner;
            Throwable throwable = (Throwable)param1Object;
            Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
            baseViewModel.errorState.onNext(throwable);
            return;
        }
        UnitsViewModel unitsViewModel = this.owner;
        Iterable iterable = (List)param1Object;
        Intrinsics.checkNotNullParameter(unitsViewModel, "this$0");
        Intrinsics.checkNotNullExpressionValue(iterable, "it");
        // The list is presized to the input size, or to 10 when the iterable is not a Collection;
        // a new list is published on every call, so an empty input yields an empty list.
        ArrayList<MedicationUnitData> arrayList = new ArrayList<MedicationUnitData>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
        for (CmsDictionary cmsDictionary : (Iterable<CmsDictionary>)iterable) {
            String key = cmsDictionary.key;
            arrayList.add(new MedicationUnitData(key, ((p_2)unitsViewModel.source).s(cmsDictionary)));
        }
        ((BehaviorSubject)unitsViewModel.subject).onNext(arrayList);
    }

    public ResultConsumer(UnitsViewModel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
}
