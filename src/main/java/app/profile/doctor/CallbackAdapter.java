/*
 * Packs many unrelated callbacks into one class: each constructor stores a target and a kind
 * number, and accept and subscribe switch on that number to pick which body casts the target and
 * runs. onActivityResult and getValue ignore the kind. The target's runtime type must match the
 * cast in the branch the kind selects, or a ClassCastException is thrown. The subscribe branches
 * log any caught exception and pass it to the emitter's onError instead of letting it escape.
 */
package app.profile.doctor;

import android.widget.EditText;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter;
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel;
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity;
import com.peldero.bfc.ui.tabbar.moretab.MoreTabFragment;
import com.peldero.bfc.ui.tabbar.moretab.country.CountryOfResidenceActivity;
import com.kaz.braunthermometer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.clinical.ScheduledNotification;
import app.clinical.Timeline;
import collections.CollectionUtil;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import app.data.ReminderService;
import app.data.SyncDoctorsTransaction;
import app.timeline.event.MeasurementRecord;
import countries.CountryNamesKt;
import io.reactivex.rxjava3.functions.Consumer;
import addprofile.handlers.ProfileData;
import app.core.state.LocaleViewModel;
import app.logging.Logger2;
import app.reminder.notification.LocalNotificationManager;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import app.property.ReadOnlyDelegate;
import app.reminder3.ReassignUseCase;
import kotlin.reflect.KProperty;
import reminders.ExpandableReminder;
import requests.AnalyticsRequest;
import kotlin.jvm.internal.Intrinsics;
import app.splash.CheckAppVersionCoroutine;
import app.splash.SplashServices;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import measurement.MeasurementProfileViewModel;

public final class CallbackAdapter implements Consumer, SingleOnSubscribe, ActivityResultCallback, ReadOnlyDelegate {
    // Selects which callback body runs; set by the constructor.
    public final int kind;
    /**
     * Receiver for the selected branch; it is stored as Object, so each branch casts it back to
     * its own type.
     */
    public final Object target;

    /**
     * Returns the stored target unchanged whatever the property, after checking that the target,
     * thisRef and property are non-null.
     */
    @Override
    public Object getValue(Object thisRef, KProperty property) {
        Object obj = this.target;
        Intrinsics.checkNotNullParameter(obj, "$value");
        Intrinsics.checkNotNullParameter(thisRef, "thisRef");
        Intrinsics.checkNotNullParameter(property, "property");
        return obj;
    }

    /**
     * Dispatches on kind: 0 save button state, 1 weight item removal, 2 profile form refresh, 5
     * language, and every other kind falls to the country field branch.
     */
    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ProfileSaveViewHolder holder = (ProfileSaveViewHolder) this.target;
                Boolean it = (Boolean) obj;
                Intrinsics.checkNotNullParameter(holder, "this$0");
                Intrinsics.checkNotNullExpressionValue(it, "it");
                // The flag is stored on the holder as well as applied to the button, so both hold
                // the same value.
                holder.setSaveEnabled(it.booleanValue());
                ((MaterialButton) holder.itemView.findViewById(R.id.addProfileSaveButton)).setEnabled(it.booleanValue());
                return;
            case 1:
                AddProfileAdapter adapter = (ViewProfileActivity.Profiles1Adapter) this.target;
                Unit unit = (Unit) obj;
                ViewProfileActivity.Companion viewProfileLauncher = ViewProfileActivity.Companion;
                Intrinsics.checkNotNullParameter(adapter, "$adapter");
                // The emitted Unit carries no data; each emission just removes the weight item
                // from the adapter.
                adapter.removeWeightItem();
                return;
            case 2:
                MeasurementProfileViewModel viewModel = (MeasurementProfileViewModel) this.target;
                ProfileData profileData = (ProfileData) obj;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                Timeline timeline = viewModel.timelineRepository.getCurrentProfile();
                boolean deleted = false;
                // A profile counts as deleted only when isDeleted is exactly 1; a missing profile,
                // a null flag or any other value is treated as live.
                if (timeline != null) {
                    Long isDeleted = timeline.isDeleted;
                    if (isDeleted != null && isDeleted.longValue() == 1L) {
                        deleted = true;
                    }
                }
                if (!deleted) {
                    // Mode is set, then the data pushed, then save disabled, so observers of the
                    // form see update mode before the data arrives.
                    viewModel.setProfileMode(AddProfileViewModel.ProfileMode.UPDATE_PROFILE);
                    viewModel.getProfileFormEvents().onNext(profileData);
                    viewModel.getSaveButtonState().onNext(Boolean.FALSE);
                    return;
                }
                // For a deleted profile the form stream is completed instead, so it emits nothing
                // further.
                viewModel.getProfileFormEvents().onComplete();
                return;
            case 5:
                LocaleViewModel localeViewModel = (LocaleViewModel) this.target;
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(localeViewModel, "this$0");
                ((BehaviorSubject) localeViewModel.getCurrentLanguage()).onNext(bool);
                return;
            default:
                CountryOfResidenceActivity activity = (CountryOfResidenceActivity) this.target;
                String value = (String) obj;
                CountryOfResidenceActivity.Companion companion = CountryOfResidenceActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                EditText countryText = (TextInputEditText) activity._$_findCachedViewById(R.id.countryOfResidenceText);
                // The cached view lookup can give null, in which case the emitted country value is
                // dropped.
                if (countryText != null) {
                    Intrinsics.checkNotNullExpressionValue(value, "it");
                    countryText.setText(CountryNamesKt.countryDisplayName(value));
                    return;
                }
                return;
        }
    }

    @Override
    public void onActivityResult(Object obj) {
        Fragment fragment = (MoreTabFragment) this.target;
        ActivityResult activityResult = (ActivityResult) obj;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        // Only result code 1234 acts; any other result leaves the app running.
        if (activityResult.getResultCode() == 1234) {
            fragment.requireActivity().finish();
            // The activity is finished first and the process ended after; the throw that follows
            // runs only if System.exit returns.
            System.exit(0);
            throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
        }
    }

    /**
     * Dispatches on kind: 3 reminder sync, 4 app version check, and every other kind the timeline
     * id list. Kind 3 and the default end in one onSuccess or onError here, while kind 4 leaves
     * success to the coroutine.
     */
    @Override
    public void subscribe(SingleEmitter emitter) {
        switch (this.kind) {
            case 3:
                AnalyticsRequest request = (AnalyticsRequest) this.target;
                Intrinsics.checkNotNullParameter(request, "this$0");
                try {
                    ReminderService reminderService = (ReminderService) request.service;
                    Objects.requireNonNull(reminderService);
                    ArrayList<ScheduledNotification> arrayList = new ArrayList<>();
                    // The transaction is given arrayList, which is then handed to cancelAlarms, so
                    // the sync must run first.
                    reminderService.database.transaction(false, new SyncDoctorsTransaction(reminderService, arrayList));
                    ((LocalNotificationManager) request.notificationManager).cancelAlarms(arrayList);
                    List<ExpandableReminder> list = null;
                    String filter = request.timelineId;
                    // Without a timelineId the summaries are skipped and the emitter gets an empty
                    // list below.
                    Iterable summaries = filter == null ? null : ((ReminderService) request.service).getReminderSummaries(filter);
                    if (summaries != null) {
                        ArrayList<ExpandableReminder> expandableReminders = new ArrayList<>(CollectionUtil.collectionSizeOrDefault(summaries, 10));
                        for (app.chart.model.MeasurementRecord summary : (Iterable<app.chart.model.MeasurementRecord>) summaries) {
                            // Each summary becomes an ExpandableReminder built with false as its
                            // last argument, keeping the summaries' order.
                            expandableReminders.add(new ExpandableReminder(summary.getSource(), summary.getMedication(), summary.getMeasurement(), false));
                        }
                        list = expandableReminders;
                    }
                    if (list == null) {
                        // A null result is replaced by an empty list, so the subscriber never
                        // receives null.
                        list = new ArrayList<>();
                    }
                    emitter.onSuccess(list);
                    return;
                } catch (Exception e) {
                    Logger2.broadcaster.error(e);
                    emitter.onError(e);
                    return;
                }
            case 4:
                SplashServices splashServices = (SplashServices) this.target;
                Intrinsics.checkNotNullParameter(splashServices, "this$0");
                try {
                    // runBlocking holds the subscribing thread until the coroutine ends; the
                    // coroutine receives the emitter and delivers the value itself.
                    BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new CheckAppVersionCoroutine(splashServices, emitter, null));
                    return;
                } catch (Exception e2) {
                    Logger2.broadcaster.error(e2);
                    emitter.onError(e2);
                    return;
                }
            default:
                ReassignUseCase useCase = (ReassignUseCase) this.target;
                Intrinsics.checkNotNullParameter(useCase, "this$0");
                try {
                    List<MeasurementRecord> all = useCase.timelineService.getTimelineDisplayItems();
                    // Each display item's timeline field is copied in order, so two items from one
                    // timeline put that value in the list twice.
                    ArrayList uuids = new ArrayList(CollectionUtil.collectionSizeOrDefault(all, 10));
                    Iterator iterator = ((ArrayList) all).iterator();
                    while (iterator.hasNext()) {
                        uuids.add(((MeasurementRecord) iterator.next()).timeline);
                    }
                    emitter.onSuccess(uuids);
                    return;
                } catch (Exception e3) {
                    Logger2.broadcaster.error(e3);
                    emitter.onError(e3);
                    return;
                }
        }
    }

    public CallbackAdapter(ViewProfileActivity.Profiles1Adapter target) {
        this.kind = 1;
        this.target = target;
    }

    public CallbackAdapter(MoreTabFragment target) {
        this.kind = 6;
        this.target = target;
    }

    /**
     * Kind 7 is named in no case, so a country activity reaches accept's default branch.
     */
    public CallbackAdapter(CountryOfResidenceActivity target) {
        this.kind = 7;
        this.target = target;
    }

    public CallbackAdapter(AnalyticsRequest target) {
        this.kind = 3;
        this.target = target;
    }

    public CallbackAdapter(SplashServices target) {
        this.kind = 4;
        this.target = target;
    }

    /**
     * Kind 9 matches no case, so accept and subscribe take their default branches and cast the
     * target to their types; getValue returns it as is.
     */
    public CallbackAdapter(Object target) {
        this.kind = 9;
        this.target = target;
    }

    public CallbackAdapter(LocaleViewModel target) {
        this.kind = 5;
        this.target = target;
    }

    /**
     * Kind 8 reaches subscribe's default branch, which reads the timeline display items.
     */
    public CallbackAdapter(ReassignUseCase target) {
        this.kind = 8;
        this.target = target;
    }

    public CallbackAdapter(ProfileSaveViewHolder target) {
        this.kind = 0;
        this.target = target;
    }

    public CallbackAdapter(MeasurementProfileViewModel target) {
        this.kind = 2;
        this.target = target;
    }
}
