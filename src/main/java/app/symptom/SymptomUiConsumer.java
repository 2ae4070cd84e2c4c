/*
 * Applies one kind of screen update to an AddSymptomActivity each time a value arrives: showing a
 * loaded item, toggling the save button, filling search results, refreshing photos, replacing the
 * selection and its chips, finishing with RESULT_OK, or, for any other kind, reporting an error.
 * The incoming value is cast to the type its kind expects, so each kind must be subscribed to a
 * stream of that type. Several cases read or replace activity.selectedSymptoms and the view
 * model's repository lists filled by the loading task.
 */
package app.symptom;

import android.net.Uri;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.addmedia.AddMediaViewModel;
import app.base2.BaseActivity;
import app.clinical.Symptom;
import app.device.banner.BannerHost;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import app.logging.Logger2;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.functions.Consumer;
import app.qualelor.QualeLorAdapter;
import app.ui.pickers.ViewUtilsKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity;
import com.peldero.bfc.ui.view.SearchEditText;
import com.kaz.braunthermometer.R;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import android.app.Activity;

public final class SymptomUiConsumer implements Consumer {
    public final int kind;
    public final AddSymptomActivity activity;

    @Override
    public final void accept(Object p) {
        switch (kind) {
            case 0: {
                Symptom item = (Symptom) p;
                Long timestamp = item.getUserCreatedTimestamp();
                // A null creation timestamp falls back to the current time.
                activity.updateDate(new Date(timestamp == null ? new Date().getTime() : timestamp.longValue()));
                // chips are inserted at the front, so walk the list in reverse
                Iterator iterator = CollectionsKt.reversed(activity.getViewModel().repository.symptoms).iterator();
                while (iterator.hasNext()) {
                    // Each chip goes in at index 0, so walking in reverse leaves the chips in list
                    // order: [a, b] inserts b, then a.
                    activity.addSymptomChip((SymptomItem) iterator.next(), 0);
                }
                // This shares the repository's list object rather than copying it.
                activity.selectedSymptoms = activity.getViewModel().repository.symptoms;
                activity.showPhotos(activity.getViewModel().repository.photoUris);
                activity.getViewModel().onItemLoaded();
                return;
            }
            case 1: {
                Boolean enabled = (Boolean) p;
                Button button = (MaterialButton) activity.findCachedViewById(R.id.addSymptomSaveToTimeline);
                // Kind 1 carries a Boolean, which is unboxed here, so it must not be null.
                button.setEnabled(enabled);
                return;
            }
            case 2: {
                List list = (List) p;
                QualeLorAdapter adapter = activity.adapter;
                if (adapter == null) {
                    // Reading adapter before it has been assigned throws, and the throw null after
                    // it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
                // Passes true only while the field is querying and its text is not empty.
                adapter.populate(list,
                        ((SearchEditText) activity.findCachedViewById(R.id.addQualeLorField)).getQuerying()
                                && ((SearchEditText) activity.findCachedViewById(R.id.addQualeLorField)).getQuery().length() > 0);
                RecyclerView view = (RecyclerView) activity.findCachedViewById(R.id.addSymptomRecyclerView);
                ViewUtilsKt.setVisibleOrGone(view, !list.isEmpty());
                LinearLayout layout = (LinearLayout) activity.findCachedViewById(R.id.addSymptomNoResultGroup);
                // Exactly one of the results list and the no-result group is visible.
                ViewUtilsKt.setVisibleOrGone(layout, list.isEmpty());
                return;
            }
            case 3: {
                activity.showPhotos((List) p);
                Date time = activity.currentDate.getTime();
                // Re-applies the current date after the photos change.
                activity.updateDate(time);
                return;
            }
            case 4: {
                List list = (List) p;
                activity.selectedSymptoms = list;
                ((MaterialButton) activity.findCachedViewById(R.id.addSymptomSaveToTimeline)).setEnabled(!list.isEmpty());
                return;
            }
            case 5: {
                List list = (List) p;
                ((ChipGroup) activity.findCachedViewById(R.id.addSymptomSymptomGroup)).removeAllViews();
                Iterator iterator = CollectionsKt.reversed(list).iterator();
                while (iterator.hasNext()) {
                    activity.addSymptomChip((SymptomItem) iterator.next(), 0);
                }
                activity.selectedSymptoms = list;
                AddMediaViewModel sharedViewModel = activity.sharedViewModel;
                if (sharedViewModel == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("sharedViewModel");
                    throw null;
                }
                SymptomRepository repository = sharedViewModel.coreViewModel.repository;
                ObservableEmitter<List<Uri>> emitter = repository.photoUrisFlow;
                // Emission is skipped while the repository holds no emitter.
                if (emitter != null) {
                    emitter.onNext(repository.photoUris);
                }
                return;
            }
            case 6: {
                activity.setResult(Activity.RESULT_OK);
                // Reports success to the caller, then closes the screen.
                activity.finish();
                return;
            }
            default: {
                BaseActivity base = activity;
                // Any kind not listed treats the value as a Throwable: it hides progress, logs the
                // error and shows an error banner.
                Throwable error = (Throwable) p;
                base.hideProgress(null);
                Logger2.broadcaster.error(error);
                BannerHost.BannerHostUtil.showErrorBanner(base, error);
                return;
            }
        }
    }

    public SymptomUiConsumer(AddSymptomActivity addSymptomActivity, int i) {
        this.kind = i;
        this.activity = addSymptomActivity;
    }
}
