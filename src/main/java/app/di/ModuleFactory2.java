/*
 * Hands out one of 30 services held by an AppComponent, with the int caseId fixed at construction
 * choosing which one get() returns. Every get() call first asks containerProvider for the
 * AppComponent. It then checks that module and that component are non-null, reads one getter,
 * casts the result to the branch's declared type and rejects a null result. Nothing is cached
 * here, so whether repeated calls return the same object depends on the container and its getter.
 * All three fields are final and are set only by the constructor.
 */
package app.di;

import java.util.Objects;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import app.momentum.data.MomentumScheduler;
import app.momentum.data.MomentumSource;
import fever.timeline.TimelineProvider;

/** Provides one member of the {@link AppComponent}, chosen by {@code caseId}. */
public final class ModuleFactory2 implements Provider {
    /**
     * Selects the branch of get(). Values 0 through 28 each have their own case, and any other
     * value, including negatives or 29 and above, lands in default and yields the PreferenceStore.
     */
    public final int caseId;
    /**
     * Queried anew on every get() call, before any null check. The constructor stores a raw
     * Provider here, so if it yields something other than an AppComponent, the generic cast inside
     * get() throws ClassCastException.
     */
    public final Provider<AppComponent> containerProvider;

    /**
     * Only ever passed to Objects.requireNonNull in get() and none of its members are read, so its
     * sole effect is that a null module makes every get() throw NullPointerException.
     */
    public final AppScopeImpl module;

    /**
     * Arguments are stored without checks, so a null module or null container provider only shows
     * up on the first get(). The caseId is not range-checked either, and an out-of-range value
     * maps to the default branch without error.
     */
    public ModuleFactory2(AppScopeImpl module, Provider containerProvider, int caseId) {
        this.caseId = caseId;
        this.module = module;
        this.containerProvider = containerProvider;
    }

    /**
     * Each branch runs the same steps in the same order: fetch the container, require module,
     * require the container, then call one getter and require its result. Because the container is
     * fetched first, containerProvider.get() still runs when module is null.
     */
    @Override
    public Object get() {
        // Example: caseId 16 reaches the MomentumSource branch and returns
        // appContainer.getMomentumSource(), while caseId 42 has no case and returns
        // appContainer.getPreferenceStore() from default.
        switch (caseId) {
            case 0: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                // Kotlin's checkNotNullParameter throws, naming "appContainer" in its message,
                // when the container provider yielded null, so no getter is reached.
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                // The getter result is cast before the null check. An object of another type
                // throws ClassCastException, while null passes the cast and then fails
                // requireNonNull with the @Provides message.
                return Objects.requireNonNull((app.data.CredentialValidator) appContainer.getPermissionChecker(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 1: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((analytics2.AnalyticsService) appContainer.getTimelineEventAnalyticsService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            // Adding a service means adding a case with a new number and constructing the provider
            // with that number. Reusing a taken number is a compile error for a duplicate case
            // label, while a number with no case silently falls to default.
            case 2: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                // The getter called and the type cast to are paired per case, so changing either
                // one means the object the getter returns must still be an instance of the cast
                // type at runtime, or get() throws ClassCastException.
                return Objects.requireNonNull((app.data.CallDoctorResolver) appContainer.getAccountInfo(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 3: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                // The cast is checked against the object the getter returns at runtime, not
                // against the getter's declared return type. A change to what AppComponent hands
                // back here surfaces only when this case is requested.
                return Objects.requireNonNull((ble.service.BlePairingHelper) appContainer.getAndroidDeviceCleanupService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 4: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((ble.service.BleSyncService) appContainer.getBleSyncService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 5: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.mqtt.DeviceMqttService) appContainer.getDeviceManager(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 6: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.TimelineSync) appContainer.getAccountSync(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 7: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.DownloadCmsService) appContainer.getDownloadCmsService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 8: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.SyncStateObserver) appContainer.getSyncStateObserver(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 9: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.FeverCareService) appContainer.getFeverCare(), "Cannot return null from a non-@Nullable @Provides method");
            }
            // Which caseId maps to which service is fixed only by these labels, so any code
            // constructing ModuleFactory2 with a number depends on this exact table and must be
            // updated if cases are renumbered.
            case 10: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.GlucoseChartBuilder) appContainer.getMedicationTimelineService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 11: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.FirmwareUpdateManager) appContainer.getFirmwareUpdateManager(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 12: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((ble.fwupdate.FirmwareUpdateFlowService) appContainer.getAndroidFirmwareUpdateOrchestrationService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 13: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.FluMapService) appContainer.getSyncRepository(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 14: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.SyncController) appContainer.getUiRegistry(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 15: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.medication.MedicationRepository) appContainer.getPrescriptionRepository(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 16: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((MomentumSource) appContainer.getMomentumSource(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 17: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((MomentumScheduler) appContainer.getMomentumScheduler(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 18: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                // As in every branch, the instance returned is whatever the container's getter
                // yields. Whether callers share one object or get a fresh one each time is
                // therefore decided by AppComponent, not here.
                return Objects.requireNonNull((TimelineProvider) appContainer.getTimelineProvider(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 19: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.OnboardingService) appContainer.getSignInService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 20: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.StepNotifier) appContainer.getStepNotifier(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 21: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((ble.service.ReadingTimelineAssigner) appContainer.getAnalyticsTracker(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 22: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((com.peldero.bfc.service.PolicyService) appContainer.getPolicyService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 23: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.ProfileService) appContainer.getDeviceInfoManager(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 24: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.RegionSelectionService) appContainer.getRegionSelectionService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 25: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.ReminderService) appContainer.getVendorSyncService(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 26: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.medication.SymptomRepository) appContainer.getMedicationRepository(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 27: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                // The container is fetched separately inside each branch rather than once before
                // the switch, but exactly one containerProvider.get() call still happens per
                // get(), whatever the caseId.
                return Objects.requireNonNull((app.sync.SyncService) appContainer.getSyncManager(), "Cannot return null from a non-@Nullable @Provides method");
            }
            case 28: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.SyncNotifier) appContainer.getSyncNotifier(), "Cannot return null from a non-@Nullable @Provides method");
            }
            // Catches every caseId outside 0 to 28, so a mistyped caseId yields a PreferenceStore
            // instead of an error; callers must pass the intended number.
            default: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                // Same cast and null rules as the numbered cases: a null PreferenceStore throws
                // NullPointerException carrying the @Provides message.
                return Objects.requireNonNull((app.data.PreferenceStore) appContainer.getPreferenceStore(), "Cannot return null from a non-@Nullable @Provides method");
            }
        }
    }
}
