package app.di;

import java.util.Objects;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import app.momentum.data.MomentumScheduler;
import app.momentum.data.MomentumSource;
import fever.timeline.TimelineProvider;

/** Provides one member of the {@link AppComponent}, chosen by {@code caseId}. */
public final class AppDependencyProvider implements Provider {
    /**
     * Chooses which AppComponent field get() returns. Values 0 to 28 pick a listed case, and every
     * other int, including negatives, falls to the default.
     */
    public final int caseId;
    /**
     * Asked for the container on every get(), so whether callers share one AppComponent depends on
     * this provider and not on this class.
     */
    public final Provider<AppComponent> containerProvider;

    /**
     * get() never reads this beyond a non-null check, but a null module makes every get() throw.
     */
    public final AppScopeImpl module;

    /**
     * Nothing is checked here. A null containerProvider surfaces as a NullPointerException on the
     * first get(), not at construction.
     */
    public AppDependencyProvider(AppScopeImpl module, Provider containerProvider, int caseId) {
        this.caseId = caseId;
        this.module = module;
        this.containerProvider = containerProvider;
    }

    @Override
    public Object get() {
        // Every case follows the same order: fetch the container, require the module, require the
        // container, then return one container field cast to the case's type. The container
        // provider is called before the module is checked, so its side effects happen even when
        // get() then fails on a null module. A null field throws NullPointerException with the
        // given message, because the value is promised as non-null. A field whose object is not of
        // the cast type throws ClassCastException. A new case must keep all four steps and pick a
        // number not already used, or it will shadow an existing case or fall to the default.
        switch (caseId) {
            case 0: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                // A null container fails here with the parameter name "appContainer" in the
                // message, before any field is read.
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                // The cast type, not the field name, decides what callers get. For example, caseId
                // 0 returns the permissionChecker field typed as a CredentialValidator. Renaming
                // or retyping a field in AppComponent therefore changes what this case hands out.
                return Objects.requireNonNull((app.data.CredentialValidator) appContainer.permissionChecker, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 1: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((analytics2.AnalyticsService) appContainer.authService, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 2: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.CallDoctorResolver) appContainer.userService, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 3: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((ble.service.BlePairingHelper) appContainer.locationTracker, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 4: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((ble.service.BleSyncService) appContainer.sharedPrefs, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 5: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.mqtt.DeviceMqttService) appContainer.inboxStore, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 6: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.TimelineSync) appContainer.profileService, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 7: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.DownloadCmsService) appContainer.apiService, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 8: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.SyncStateObserver) appContainer.cookieStore, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 9: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.FeverCareService) appContainer.lifecycleTracker, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 10: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.GlucoseChartBuilder) appContainer.pageIndex, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 11: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.FirmwareUpdateManager) appContainer.exceptionReporter, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 12: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((ble.fwupdate.FirmwareUpdateFlowService) appContainer.backupManager, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 13: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.FluMapService) appContainer.libraryService, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 14: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.SyncController) appContainer.uiRegistry, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 15: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.medication.MedicationRepository) appContainer.pageReader, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 16: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((MomentumSource) appContainer.pageRefresher, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 17: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((MomentumScheduler) appContainer.pageSyncer, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 18: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((TimelineProvider) appContainer.cacheStore, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 19: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.OnboardingService) appContainer.sessionManager, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 20: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((data.PendingMeasurementHandlingService) appContainer.rewardService, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 21: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((ble.service.ReadingTimelineAssigner) appContainer.analyticsTracker, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 22: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((com.peldero.bfc.service.PolicyService) appContainer.serviceHolder, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 23: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.ProfileService) appContainer.gestureHandler, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 24: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.RegionSelectionService) appContainer.eventBus, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 25: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((data.UpdateRepository) appContainer.downloadManager, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 26: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.medication.SymptomRepository) appContainer.pageLoader, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 27: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.sync.SyncService) appContainer.workerPool, "Cannot return null from a non-@Nullable @Provides method");
            }
            case 28: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((data.SyncNotifier) appContainer.stateHolder, "Cannot return null from a non-@Nullable @Provides method");
            }
            // Any caseId outside 0 to 28 returns the navigator field as a PreferenceStore. For
            // example, 29 and -1 both end up here.
            default: {
                AppScopeImpl module = this.module;
                AppComponent appContainer = containerProvider.get();
                Objects.requireNonNull(module);
                Intrinsics.checkNotNullParameter((Object) appContainer, "appContainer");
                return Objects.requireNonNull((app.data.PreferenceStore) appContainer.navigator, "Cannot return null from a non-@Nullable @Provides method");
            }
        }
    }
}
