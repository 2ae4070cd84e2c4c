/*
 * Turns results for MedicationViewModel into flat lists of MedicationItem rows pushed to its
 * results subject, or forwards errors. Mode 0 takes categories with members and emits a header row
 * per category, followed by one row per member. Mode 2 takes a flat search result list and emits
 * one search-results header followed by a row per entry. Any other mode treats the value as a
 * Throwable and pushes it to errorState. Header rows carry true and an empty key, and member rows
 * carry false and the dictionary key.
 */
package medications.selection;

import android.content.Context;

import app.base2.BaseViewModel;
import app.chart.model.CmsDictionary;
import app.medication.CategoryWithMembers;

import com.kaz.braunthermometer.R;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.collections.CollectionsKt;

public final class CategoryResultConsumer implements Consumer {

    public final int mode;
    public final MedicationViewModel owner;

    public CategoryResultConsumer(MedicationViewModel medicationViewModel, int i) {
        this.mode = i;
        this.owner = medicationViewModel;
    }

    @Override
    public final void accept(Object obj) {

        switch (mode) {
            case 0:
                MedicationViewModel medicationViewModel = this.owner;
                List list = (List) obj;
                ArrayList arrayList = new ArrayList();
                Iterator it = list.iterator();
                while (it.hasNext()) {
                    CategoryWithMembers categoryWithMembers = (CategoryWithMembers) it.next();
                    // The category's display text comes from the view model's source.
                    String v = medicationViewModel.source.getText(categoryWithMembers.category);
                    // A category whose text is empty gets no header, but its members are still
                    // listed: an unnamed category with 2 members adds just 2 rows.
                    if ((v.length() > 0 ? 1 : 0) != 0) {
                        arrayList.add(new MedicationItem(v, true, ""));
                    }
                    for (CmsDictionary cmsDictionary : categoryWithMembers.getMembers()) {
                        arrayList.add(new MedicationItem(medicationViewModel.source.getText(cmsDictionary), false, cmsDictionary.key));
                    }
                }
                // One new list is emitted per accepted value, built from the whole input.
                medicationViewModel.results.onNext(arrayList);
                return;
            case 2:
                MedicationViewModel medicationViewModel2 = this.owner;
                List<CmsDictionary> list2 = (List) obj;
                ArrayList arrayList2 = new ArrayList();
                // The header text is read from a string resource through the view model's state.
                String string = medicationViewModel2.state.getString(R.string.search_results);
                arrayList2.add(new MedicationItem(string, true, ""));
                // Presizes to the list's size, or to 10 if the value is not a Collection.
                int capacity = CollectionsKt.collectionSizeOrDefault(list2, 10);
                ArrayList arrayList3 = new ArrayList(capacity);
                for (CmsDictionary cmsDictionary : list2) {
                    arrayList3.add(new MedicationItem(medicationViewModel2.source.getText(cmsDictionary), false, cmsDictionary.key));
                }
                arrayList2.addAll(arrayList3);
                medicationViewModel2.results.onNext(arrayList2);
                return;
            default:
                // The view model is used through its BaseViewModel type, which holds errorState.
                BaseViewModel baseViewModel = this.owner;
                Throwable th = (Throwable) obj;
                baseViewModel.errorState.onNext(th);
                return;
        }
    }
}
