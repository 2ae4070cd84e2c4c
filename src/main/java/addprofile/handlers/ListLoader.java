package addprofile.handlers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Unit;

import app.clinical.Timeline;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import kotlinx.coroutines.BuildersKt;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import app.logging.Logger2;

/**
 * Emitters and a consumer for AddProfileModel. Action selects the work subscribe performs, while
 * accept ignores it.
 */
public final class ListLoader implements ObservableOnSubscribe, Consumer {
    public final int action;
    public final AddProfileModel model;

    @Override
    public void accept(Object obj) {
        AddProfileModel addProfileModel = this.model;
        Collection it = (List) obj;
        Intrinsics.checkNotNullParameter(addProfileModel, "this$0");
        BehaviorSubject<Boolean> loadingState = addProfileModel.loadingState;
        Intrinsics.checkNotNullExpressionValue(it, "it");
        // Pushes true when the list has entries and false when it is empty.
        loadingState.onNext(!it.isEmpty());
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        int action = this.action;
        Unit unit = null;
        switch (action) {
            case 0:
                {
                    AddProfileModel addProfileModel = this.model;
                    Intrinsics.checkNotNullParameter(addProfileModel, "this$0");
                    // Action 0 has no try block, so a repository failure leaves this method as an
                    // exception instead of being passed to onError here.
                    emitter.onNext(addProfileModel.doctorService.repository.getAll());
                    return;
                }
            case 2:
                {
                    AddProfileModel addProfileModel = this.model;
                    Intrinsics.checkNotNullParameter(addProfileModel, "this$0");
                    try {
                        // Action 2 clears the pending UUIDs first. If loading timelines fails, the
                        // list stays empty and the error goes to onError.
                        addProfileModel.pendingUuids.clear();
                        List list = addProfileModel.pendingUuids;
                        List<Timeline> timelines = addProfileModel.timelineService.getTimelines();
                        ArrayList uuids = new ArrayList<>();
                        for (Timeline timeline : timelines) {
                            String uuid = timeline.getProfileColor();
                            if (uuid == null) {
                                // Timelines without a colour are skipped.
                                continue;
                            }
                            uuids.add(uuid);
                        }
                        list.addAll(uuids);
                        emitter.onNext(Unit.INSTANCE);
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                    return;
                }
            case 3:
                {
                    AddProfileModel addProfileModel = this.model;
                    Intrinsics.checkNotNullParameter(addProfileModel, "this$0");
                    try {
                        Timeline timeline = addProfileModel.currentProfile;
                        // Action 3 deletes the current profile and cancels all local
                        // notifications, then emits the deleted timeline.
                        if (timeline != null) {
                            addProfileModel.timelineService.deleteTimeline(timeline.getUuid());
                            addProfileModel.localNotificationService.cancelAll();
                            emitter.onNext(timeline);
                            unit = Unit.INSTANCE;
                        }
                        // unit stays null only when there was no current profile. That case
                        // reaches onError as an IllegalStateException.
                        if (unit == null) {
                            throw new IllegalStateException("Timeline is null".toString());
                        }
                    } catch (Exception e) {
                        emitter.onError(e);
                    }
                    return;
                }
            case 4:
                {
                    AddProfileModel addProfileModel = this.model;
                    Intrinsics.checkNotNullParameter(addProfileModel, "this$0");
                    try {
                        // Action 4 blocks the subscribing thread until the profile refresh
                        // finishes, then emits currentProfile as it stands afterwards.
                        BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new UpdateProfileContinuation(addProfileModel, null));
                        emitter.onNext(addProfileModel.currentProfile);
                    } catch (Exception e) {
                        Logger2.broadcaster.error(e);
                        emitter.onError(e);
                    }
                    return;
                }
            default:
                {
                    AddProfileModel addProfileModel = this.model;
                    Intrinsics.checkNotNullParameter(addProfileModel, "this$0");
                    try {
                        // Action 1, and any action above 4, blocks until the additional info is
                        // saved, then emits currentProfile.
                        BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, new SaveAdditionalInfoContinuation(addProfileModel, null));
                        emitter.onNext(addProfileModel.currentProfile);
                    } catch (Exception e) {
                        Logger2.broadcaster.error(e);
                        emitter.onError(e);
                    }
                    return;
                }
        }
    }

    public ListLoader(AddProfileModel model, int action) {
        this.action = action;
        this.model = model;
    }
}
