/*
 * Runs one of three RxJava callbacks against a shared AddProfileAdapter, chosen by the action
 * number fixed at construction. Action 0 removes the weight row. Action 1 reacts to a profile-mode
 * change by inserting optional rows, scrolling and moving focus. Any other action places a
 * vaccination plan into the item list. Each branch edits the adapter's item list and then sends
 * the matching RecyclerView notify call, so list contents and displayed rows stay in step.
 */
package addprofile.handlers;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter;
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel;

import java.util.Iterator;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import app.profile.doctor.VaccineItem;

import vaccine.VaccineData;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

// Adapter callbacks of the add-profile screen; action selects which one this instance runs.
public final class AddProfileConsumer implements Consumer {
    /**
     * Chooses the branch in accept: 0 and 1 have their own branches, and every other value takes
     * the vaccination branch.
     */
    public final int action;
    /**
     * The adapter whose item list every branch edits; the field is final, so every call works on
     * the same adapter.
     */
    public final AddProfileAdapter adapter;

    @Override
    public final void accept(Object obj) {
        switch (action) {
            case 0:
                {
                    AddProfileAdapter adapter = this.adapter;
                    Unit unit = (Unit) obj;
                    AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                    Intrinsics.checkNotNullParameter(adapter, "$adapter");
                    adapter.removeWeightItem();
                    return;
                }
            case 1:
                {
                    AddProfileAdapter adapter = this.adapter;
                    AddProfileViewModel.ProfileMode mode = (AddProfileViewModel.ProfileMode) obj;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    int zipCodeIndex = -1;
                    int modeIndex;
                    // A null mode becomes -1, which matches neither branch below and goes straight
                    // to the zip-code focus step.
                    if (mode == null) {
                        modeIndex = -1;
                    } else {
                        modeIndex = mode.ordinal();
                    }
                    // Ordinal 1 expands the form and ordinal 2 only looks for the SAVE item; other
                    // ordinals change nothing in this block.
                    if (modeIndex != 1) {
                        if (modeIndex == 2) {
                            // Focus the save item, or -1 when there is none
                            Iterator<? extends AddProfileAdapter.AddProfileItem> iterator = adapter.getItems().iterator();
                            int saveIndex = 0;
                            while (true) {
                                if (iterator.hasNext()) {
                                    if (iterator.next().getType() != AddProfileAdapter.AddProfileItemType.SAVE) {
                                        saveIndex++;
                                        continue;
                                    }
                                } else {
                                    saveIndex = -1;
                                }
                                adapter.setFocusIndex(saveIndex);
                                break;
                            }
                        }
                    } else {
                        adapter.setFocusIndex(0);
                        // Inserting at size - 1 keeps the last existing item at the end; e.g. with
                        // 5 items and 3 optional ones, these go to indices 4 to 6 and the old last
                        // item moves to 7.
                        adapter.getItems().addAll(adapter.getItems().size() - 1, adapter.optionalItems);
                        // Recomputes that insert index from the new size: 8 - 3 - 1 = 4, so the
                        // notify call below covers indices 4 to 6.
                        int start = adapter.getItems().size() - adapter.optionalItems.size() - 1;
                        int end = adapter.getItems().size() - 1;
                        adapter.notifyItemRangeInserted(start, adapter.optionalItems.size());
                        RecyclerView recyclerView = adapter.recyclerView;
                        // Without an attached RecyclerView no scroll happens, but the rows are
                        // still inserted and notified.
                        if (recyclerView != null) {
                            Context context = recyclerView.getContext();
                            RecyclerView.SmoothScroller scroller = new SnapScroller(context);
                            // Targets where the last optional item now sits; CollectionsKt.last
                            // throws if optionalItems is empty.
                            scroller.setTargetPosition(adapter.getItems().indexOf(CollectionsKt.last(adapter.optionalItems)));
                            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                            if (layoutManager != null) {
                                layoutManager.startSmoothScroll(scroller);
                            }
                        }
                    }
                    // This runs for every mode, so any focus set above ends as the index of the
                    // first ZIP_CODE item, or -1 when the list has none.
                    adapter.setFocusIndex(adapter.getItems().size());
                    int position = 0;
                    for (AddProfileAdapter.AddProfileItem item : adapter.getItems()) {
                        if (item.getType() == AddProfileAdapter.AddProfileItemType.ZIP_CODE) {
                            zipCodeIndex = position;
                            break;
                        }
                        position++;
                    }
                    adapter.setFocusIndex(zipCodeIndex);
                    return;
                }
            default:
                {
                    AddProfileAdapter adapter = this.adapter;
                    VaccineData vaccinationPlan = (VaccineData) obj;
                    Intrinsics.checkNotNullParameter(adapter, "this$0");
                    // The header is removed before the plan is placed, on both the replace and the
                    // insert path.
                    adapter.removeVaccinationHeader();
                    Number position = vaccinationPlan.getPosition();
                    Unit result;
                    // A plan with a position replaces the item at that index, and List.set throws
                    // if the index is outside the list. A plan without one is added as a new item
                    // before the ADD_VACCINATION row. result only records which path ran.
                    if (position == null) {
                        result = null;
                    } else {
                        int intValue = position.intValue();
                        VaccineItem item = new VaccineItem(vaccinationPlan, true);
                        adapter.getItems().set(intValue, item);
                        adapter.notifyItemRangeChanged(intValue, 1);
                        result = Unit.INSTANCE;
                    }
                    if (result == null) {
                        adapter.insertItemsBefore(AddProfileAdapter.AddProfileItemType.ADD_VACCINATION, new VaccineItem(vaccinationPlan, false));
                    }
                    // Sorting runs last, so replaced and inserted items alike end up in
                    // vaccination order.
                    adapter.sortVaccinations();
                    return;
                }
        }
    }

    /**
     * The adapter and action are stored as given, with no check on the range of action.
     */
    public AddProfileConsumer(AddProfileAdapter adapter, int action) {
        this.action = action;
        this.adapter = adapter;
    }
}
