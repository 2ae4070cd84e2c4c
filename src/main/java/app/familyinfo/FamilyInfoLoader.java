/*
 * Connects FamilyInfoRepository to callback-based and emitter-based reactive sources. attach
 * stores a ListCallback in the repository's listener field. accept forwards list emissions or
 * errors to whatever listener is stored there, cast to ListSource.ListEmitter. subscribe produces
 * the data: kind 0 builds a sectioned profile and doctor list, and any other kind emits
 * itemSource.load(). Because the listener field is shared, attach has to run before accept can
 * deliver anything.
 */
package app.familyinfo;

import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoKind;

import app.clinical.Doctor;
import app.clinical.Timeline;

import app.data.TimelineSync;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import collections.CollectionUtil;

import reactive.CallbackOnSubscribe;
import reactive.ListCallback;
import reactive.SourceOnSubscribe;
import reactive.ValueEmitter;

import sources.ListSource;

import io.reactivex.rxjava3.functions.Consumer;

public final class FamilyInfoLoader implements SourceOnSubscribe, Consumer, CallbackOnSubscribe {
    /**
     * In accept, 1 forwards items and any other value forwards errors. In subscribe, 0 builds the
     * sectioned list and any other value loads from itemSource.
     */
    public final int kind;
    public final FamilyInfoRepository model;

    public FamilyInfoLoader(FamilyInfoRepository familyInfoModel, int kind) {
        this.kind = kind;
        this.model = familyInfoModel;
    }

    @Override
    public void accept(Object object) {
        switch (this.kind) {
            case 1: {
                List items = (List) object;
                Intrinsics.checkNotNullParameter(this.model, "this$0");
                ListCallback listCallback = this.model.listener;
                // With no listener attached yet, the items are dropped silently.
                if (listCallback != null) {
                    ((ListSource.ListEmitter) listCallback).onNext(items);
                }
                return;
            }
            default: {
                Throwable error = (Throwable) object;
                Intrinsics.checkNotNullParameter(this.model, "this$0");
                ListCallback listCallback = this.model.listener;
                if (listCallback != null) {
                    ((ListSource.ListEmitter) listCallback).onError(error);
                }
                return;
            }
        }
    }

    @Override
    public void attach(ListCallback listCallback) {
        FamilyInfoRepository familyInfoModel = this.model;
        Intrinsics.checkNotNullParameter(familyInfoModel, "this$0");
        // Each call overwrites the previous listener, so only the most recently attached one
        // receives later emissions.
        familyInfoModel.listener = listCallback;
    }

    @Override
    public void subscribe(ValueEmitter emitter) {
        if (this.kind != 0) {
            FamilyInfoRepository familyInfoModel = this.model;
            Intrinsics.checkNotNullParameter(familyInfoModel, "this$0");
            try {
                // Any Exception thrown by load is passed to onError instead of propagating out of
                // subscribe.
                emitter.onNext(familyInfoModel.itemSource.load());
            } catch (Exception exception) {
                emitter.onError(exception);
            }
            return;
        }
        FamilyInfoRepository familyInfoModel = this.model;
        Intrinsics.checkNotNullParameter(familyInfoModel, "this$0");
        try {
            // profiles section followed by the doctors section
            ArrayList arrayList = new ArrayList<>();
            arrayList.add(new HeaderItem(FamilyInfoKind.PROFILE));
            List<Timeline> timelines = familyInfoModel.timelineRepository.getProfiles();
            // collectionSizeOrDefault only sets the starting capacity; it does not change what the
            // list contains.
            ArrayList profileItems = new ArrayList<>(CollectionUtil.collectionSizeOrDefault(timelines, 10));
            for (Timeline timeline : timelines) {
                profileItems.add(new SimpleFamilyListItem(timeline));
            }
            arrayList.addAll(profileItems);
            // An exception from either lookup skips the single onNext and goes to onError, so a
            // partial list is never emitted.
            List<Doctor> doctors = ((TimelineSync) familyInfoModel.timelineSync).getDoctors();
            arrayList.add(new HeaderItem(FamilyInfoKind.DOCTOR));
            ArrayList doctorItems = new ArrayList<>(CollectionUtil.collectionSizeOrDefault(doctors, 10));
            for (Doctor doctor : doctors) {
                doctorItems.add(new SimpleFamilyListItem(doctor));
            }
            arrayList.addAll(doctorItems);
            emitter.onNext(arrayList);
        } catch (Exception exception) {
            emitter.onError(exception);
        }
    }
}
