/*
 * Bundles five small jobs in one class; which job runs is fixed by the constructor used, and
 * subject and argument hold different types in each mode. As a SingleOnSubscribe, mode 0 triggers
 * momentum messages, mode 1 loads a timeline and builds its model, and mode 2 expands a sickness
 * event. Each of these emits one result or an error. As a Consumer, mode 3 fills a
 * ReassignBottomSheet once its timeline list arrives, and mode 4 runs a click action. Because of
 * the casts, subscribe only works with modes 0 to 2 and accept only with modes 3 and 4.
 */
package app.ui.timeline;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peldero.bfc.momentum.model.MomentumMessage;
import com.kaz.braunthermometer.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.data.TimeFormatter;
import app.data.TimelineLoader;
import app.data.CallDoctorResolver;
import app.data.MediaFileStore;

import app.symptom2.SymptomSettings;
import app.symptom2.TimelinePresenter;
import app.symptom2.TimelineModelData;

import app.timeline.event.TimelineEvent;
import events.TimelineHeaderItem;

import app.timeline2.FeverItemViewHolder;
import app.timeline2.MedicalVisitViewHolder;
import app.timeline2.QuestionTimelineViewHolder;
import app.timeline2.SymptomViewHolder;
import app.timeline2.TimelineItemViewHolder;

import app.timeline3.TimelineListener;
import app.timeline3.TimelineViewHolder;

import app.reminder3.ReassignBottomSheet;
import app.reminder3.ReassignConfirmClickHandler;
import app.reminder3.TimelineAdapter;

import app.fever2.TemperatureUnit;

import app.clinical.SicknessEvent;
import app.clinical.Timeline;
import app.clinical.Doctor;

import app.medication.MedicationRepository;

import app.prefs.AppPreferences;

import app.device3.SharedConstants;

import app.theme.DebugViewConfig;

import app.familyinfo.FamilyInfoPresenter;

import app.momentum.data.MomentumScheduler;

import app.ui.pickers.ViewUtilsKt;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.collections.CollectionsKt;

public final class TimelineCallback implements io.reactivex.rxjava3.core.SingleOnSubscribe, Consumer {
	/**
	 * Holds the presenter in mode 0, the id in mode 1, the event in mode 2, or the view in modes 3
	 * and 4.
	 */
	public final Object argument;
	/**
	 * Holds the momentum list in mode 0, the TimelinePresenter in modes 1 and 2, the bottom sheet
	 * in mode 3, or the action in mode 4.
	 */
	public final Object subject;
	public final int mode;

	public TimelineCallback(List momentumToDismiss, FamilyInfoPresenter familyInfoPresenter) {
		this.mode = 0;
		this.subject = momentumToDismiss;
		this.argument = familyInfoPresenter;
	}

	public TimelineCallback(TimelinePresenter timelinePresenter, String id) {
		this.mode = 1;
		this.subject = timelinePresenter;
		this.argument = id;
	}

	public TimelineCallback(TimelinePresenter timelinePresenter, SicknessEvent event) {
		this.mode = 2;
		this.subject = timelinePresenter;
		this.argument = event;
	}

	public TimelineCallback(ReassignBottomSheet reassignBottomSheet, View view) {
		this.mode = 3;
		this.subject = reassignBottomSheet;
		this.argument = view;
	}

	public TimelineCallback(Function1 action, View view) {
		this.mode = 4;
		this.subject = action;
		this.argument = view;
	}

	@Override
	public void subscribe(io.reactivex.rxjava3.core.SingleEmitter emitter) {
		switch (this.mode) {
			case 0:
				List<MomentumMessage> list = (List) this.subject;
				FamilyInfoPresenter familyInfoPresenter = (FamilyInfoPresenter) this.argument;
				Intrinsics.checkNotNullParameter(list, "$momentumToDismiss");
				Intrinsics.checkNotNullParameter(familyInfoPresenter, "this$0");
				try {
					// Each message is triggered by its enum name with a null second argument. An
					// exception ends the loop, so the messages after it are not triggered.
					for (MomentumMessage momentumType : list) {
						familyInfoPresenter.scheduler.triggerByType(momentumType.name(), null);
					}
					// Unit only signals that every trigger ran; it carries no data.
					emitter.onSuccess(Unit.INSTANCE);
					return;
				} catch (Exception e) {
					// Logged before being reported, as mode 2 also does.
					app.logging.Logger2.broadcaster.d(e);
					emitter.onError(e);
					return;
				}
			case 1:
				TimelinePresenter timelinePresenter = (TimelinePresenter) this.subject;
				String str = (String) this.argument;
				Intrinsics.checkNotNullParameter(timelinePresenter, "this$0");
				Intrinsics.checkNotNullParameter(str, "$id");
				try {
					Objects.requireNonNull(SharedConstants.Companion);
					int version = DebugViewConfig.flag;
					Intrinsics.checkNotNullExpressionValue(Boolean.FALSE, "enableDebugView");
					Timeline timeline = timelinePresenter.timelineService.getTimeline(str);
					// Items come from refreshTimeline with the presenter's current filters. The
					// copy is cast to ArrayList for the insert below, which relies on
					// toMutableList returning an ArrayList.
					List mutableList = CollectionsKt.toMutableList(timelinePresenter.timelineViewService.refreshTimeline(str, timelinePresenter.filters, true));
					ArrayList arrayList = (ArrayList) mutableList;
					Intrinsics.checkNotNullParameter(Intrinsics.stringPlus("DONE loading timeline items, count: ", arrayList.size()), "message");
					// The header for this id is placed in front of all loaded items.
					arrayList.add(0, new TimelineHeaderItem(str));
					timelinePresenter.expandDoctorVisits(mutableList);
					// Built with an empty doctors list, which is replaced a few lines below.
					TimelineModelData timelineModelData = new TimelineModelData(timeline, mutableList, null, null, null, null, CollectionsKt.emptyList());
					CallDoctorResolver callDoctorResolver = timelinePresenter.assignedDoctorService;
					Objects.requireNonNull(callDoctorResolver);
					List doctors = callDoctorResolver.getDoctorRepository().toEntries(timeline);
					TimelineModelData timelineModelData2 = timelineModelData;
					// The model keeps every doctor entry, while presenter.doctors below receives
					// only the entries with a phone.
					timelineModelData2.doctors = doctors;
					// keep only doctors that have a phone number
					ArrayList doctorsWithPhone = new ArrayList();
					Iterator iterator = doctors.iterator();
					while (iterator.hasNext()) {
						Object next = iterator.next();
						String phone = null;
						Doctor doctor = ((app.timeline.event.Doctor) next).getDoctor();
						if (doctor != null) {
							phone = doctor.getPhone();
						}
						// Example: an entry with no doctor, or whose phone is null or empty, is
						// dropped; a doctor with a non-empty phone is kept.
						if (!(phone == null || phone.length() == 0)) {
							doctorsWithPhone.add(next);
						}
					}
					timelinePresenter.doctors = doctorsWithPhone;
					timelinePresenter.timelineModel = timelineModelData2;
					SicknessEvent sicknessEvent = timelinePresenter.selectedSicknessEvent;
					// A previously selected sickness event is expanded again with both flags true,
					// and that expanded model replaces the plain one before emission.
					if (sicknessEvent != null) {
						timelinePresenter.timelineModel = timelinePresenter.expandSicknessEvent(sicknessEvent, true, true);
					}
					emitter.onSuccess(timelinePresenter.timelineModel);
					return;
				} catch (Exception e) {
					// Unlike modes 0 and 2, the failure here is passed on without logging.
					emitter.onError(e);
					return;
				}
			default:
				TimelinePresenter timelinePresenter2 = (TimelinePresenter) this.subject;
				SicknessEvent sicknessEvent2 = (SicknessEvent) this.argument;
				Intrinsics.checkNotNullParameter(timelinePresenter2, "this$0");
				Intrinsics.checkNotNullParameter(sicknessEvent2, "$event");
				try {
					// The expanded model, built with both flags false, is stored on the presenter
					// before it is emitted.
					emitter.onSuccess(timelinePresenter2.timelineModel = timelinePresenter2.expandSicknessEvent(sicknessEvent2, false, false));
					return;
				} catch (Exception e) {
					app.logging.Logger2.broadcaster.d(e);
					emitter.onError(e);
					return;
				}
		}
	}

	@Override
	public void accept(Object value) {
		TimelineAdapter timelineAdapter;
		switch (this.mode) {
			case 3:
				ReassignBottomSheet reassignBottomSheet = (ReassignBottomSheet) this.subject;
				View view = (View) this.argument;
				List<Timeline> list = (List) value;
				ReassignBottomSheet.Companion companion = ReassignBottomSheet.Companion;
				Intrinsics.checkNotNullParameter(reassignBottomSheet, "this$0");
				Intrinsics.checkNotNullExpressionValue(view, "view");
				Intrinsics.checkNotNullExpressionValue(list, "it");
				// The timeline event being reassigned; its type picks the preview layout and the
				// view holder.
				TimelineEvent item = reassignBottomSheet.item;
				View itemView = null;
				TimelineViewHolder viewHolder = null;
				switch (item.type) {
					case Medications:
						View medicationView = ReassignBottomSheet.inflateView(view, R.layout.view_timeline_medication_item);
						TimelineListener medicationNavigator = reassignBottomSheet.navigator;
						TimeFormatter medicationTimeFormatter = reassignBottomSheet.timeFormatter;
						MedicationRepository medicationRepository = reassignBottomSheet.medicationRepository;
						// A null repository throws UninitializedPropertyAccessException with the
						// given property name instead of building a holder. The mediaFileStore and
						// preferencesService checks below behave the same way.
						if (medicationRepository != null) {
							viewHolder = new TimelineItemViewHolder(medicationView, medicationNavigator, medicationTimeFormatter, medicationRepository, false, false);
							itemView = medicationView;
							break;
						} else {
							Intrinsics.throwUninitializedPropertyAccessException("medicationCmsService");
							throw null;
						}
					case Symptom:
						View symptomView = ReassignBottomSheet.inflateView(view, R.layout.view_timeline_symptom_item);
						TimelineListener symptomNavigator = reassignBottomSheet.navigator;
						TimeFormatter symptomTimeFormatter = reassignBottomSheet.timeFormatter;
						SymptomSettings symptomSettings = reassignBottomSheet.symptomSettings;
						MediaFileStore mediaFileStore = reassignBottomSheet.mediaFileStore;
						if (mediaFileStore != null) {
							viewHolder = new SymptomViewHolder(symptomView, symptomNavigator, symptomTimeFormatter, symptomSettings, mediaFileStore, false, false);
							itemView = symptomView;
							break;
						} else {
							Intrinsics.throwUninitializedPropertyAccessException("androidLocalFileStorageService");
							throw null;
						}
					case Temperature:
						View temperatureView = ReassignBottomSheet.inflateView(view, R.layout.view_timeline_temperature_item);
						TimelineListener temperatureNavigator = reassignBottomSheet.navigator;
						TimeFormatter temperatureTimeFormatter = reassignBottomSheet.timeFormatter;
						AppPreferences preferencesService = reassignBottomSheet.preferencesService;
						if (preferencesService != null) {
							// The preview shows temperatures in the unit read from preferences at
							// this moment.
							TemperatureUnit temperatureUnit = preferencesService.getTemperatureUnit();
							viewHolder = new FeverItemViewHolder(temperatureView, temperatureNavigator, temperatureTimeFormatter, false, false, temperatureUnit);
							itemView = temperatureView;
							break;
						} else {
							Intrinsics.throwUninitializedPropertyAccessException("preferencesService");
							throw null;
						}
					case QuestionList:
						itemView = ReassignBottomSheet.inflateView(view, R.layout.view_timeline_question_list);
						viewHolder = new QuestionTimelineViewHolder(itemView, reassignBottomSheet.navigator, reassignBottomSheet.timeFormatter, false, false);
						break;
					case Note:
						itemView = ReassignBottomSheet.inflateView(view, R.layout.view_timeline_notes_item);
						viewHolder = new TimelineItemViewHolder(itemView, reassignBottomSheet.navigator, reassignBottomSheet.timeFormatter, false, false);
						break;
					case DoctorVisitLogs:
						itemView = ReassignBottomSheet.inflateView(view, R.layout.view_timeline_medical_visit_item);
						viewHolder = new MedicalVisitViewHolder(itemView, reassignBottomSheet.navigator, reassignBottomSheet.timeFormatter, false, false);
						break;
				}
				// If the type matched none of the cases, itemView stays null and no preview is
				// added.
				if (itemView != null) {
					((RelativeLayout) view.findViewById(R.id.reassignItemContainer)).addView(itemView);
					if (viewHolder != null) {
						viewHolder.bindItem(item);
					}
				}
				RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.reassignTimelinesRecycler);
				Context context = reassignBottomSheet.getContext();
				// Without a context no adapter is built, and the recycler is given null.
				if (context == null) {
					timelineAdapter = null;
				} else {
					ArrayList arrayList = new ArrayList();
					for (Object next : list) {
						// Drops the timeline whose uuid equals sheetTitle from the choices
						// offered.
						if (!Intrinsics.areEqual(((Timeline) next).uuid, reassignBottomSheet.sheetTitle)) {
							arrayList.add(next);
						}
					}
					ArrayList colors = new ArrayList();
					// Colors are gathered from every timeline in the list, including the one
					// dropped above, skipping nulls, and are then deduplicated. Example: the
					// colors A, B, A and null give A, B.
					for (Timeline timeline : list) {
						String color = timeline.profileColor;
						if (color == null) {
							continue;
						}
						colors.add(color);
					}
					timelineAdapter = new TimelineAdapter(arrayList, reassignBottomSheet, false, CollectionsKt.toMutableList((Iterable) CollectionsKt.distinct(colors)), context);
				}
				recyclerView.setAdapter(timelineAdapter);
				((RecyclerView) view.findViewById(R.id.reassignTimelinesRecycler)).setLayoutManager(new LinearLayoutManager(reassignBottomSheet.getContext(), RecyclerView.HORIZONTAL, false));
				TextView confirmButton = (TextView) view.findViewById(R.id.reassignConfirmButton);
				Intrinsics.checkNotNullExpressionValue(confirmButton, "reassignConfirmButton");
				ViewUtilsKt.setOnSafeClickListener(confirmButton, 600L, new ReassignConfirmClickHandler(reassignBottomSheet));
				return;
			default:
				Function1 function1 = (Function1) this.subject;
				View view3 = (View) this.argument;
				View view4 = (View) value;
				Intrinsics.checkNotNullParameter(function1, "$action");
				Intrinsics.checkNotNullParameter(view3, "$this_setOnSingleClickListener");
				// The view passed to accept is ignored; the action always receives the view
				// captured at construction.
				function1.invoke(view3);
				return;
		}
	}
}
