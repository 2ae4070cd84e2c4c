/*
 * Exposes objects owned by an AppComponent as separate provider slots, choosing one getter per
 * call by switchId. Values 0 to 7 each map to their own getter, and any other value falls to the
 * default. Each call asks appContainerProvider for the component afresh, so whether results are
 * shared depends on that provider and the component, not on this class. The AppScopeImpl is only
 * checked for null and is otherwise unused. Every returned object is checked so that a null from
 * the component fails at once instead of reaching the consumer.
 */
package app.di;

import app.fensalor.TimelineItemRepository;
import app.fensalor.TimelineRepository;
import app.data.SyncRepository;
import app.data.TimelineLoader;
import app.data.TimelineManager;
import app.data.UserService;
import app.data.VitalsService;
import app.medication.VaccinationRepository;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;

import java.util.Objects;

public final class ModuleFactory3 implements Provider {
    public final int switchId;
    public final AppScopeImpl module;
    /**
     * This is a typed Provider, so the component needs no cast, unlike the raw providers in the
     * other factories. It is asked for the component once per get() call.
     */
    public final Provider<AppComponent> appContainerProvider;

    public ModuleFactory3(AppScopeImpl appScopeImpl, Provider provider, int switchId) {
        this.switchId = switchId;
        this.module = appScopeImpl;
        this.appContainerProvider = provider;
    }

    @Override
    public final Object get() {
        switch (switchId) {
            case 0: {
                AppScopeImpl appScopeImpl = this.module;
                // The component is fetched before the module null check, so the provider runs even
                // when the module is null.
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                // Getter names and local variable names do not match the returned types here or in
                // later cases; for example, getMusicRepository yields a TimelineItemRepository
                // held in networkClient. Map each switchId by the getter it calls, not by the
                // variable name.
                TimelineItemRepository networkClient = appComponent.getMusicRepository();
                // Throws a NullPointerException with this message if the component returns null.
                // Every case repeats the same guard after its getter.
                Objects.requireNonNull(networkClient, "Cannot return null from a non-@Nullable @Provides method");
                return networkClient;
            }
            case 1: {
                AppScopeImpl appScopeImpl = this.module;
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                TimelineManager syncService = appComponent.getTimelineService();
                Objects.requireNonNull(syncService, "Cannot return null from a non-@Nullable @Provides method");
                return syncService;
            }
            case 2: {
                AppScopeImpl appScopeImpl = this.module;
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                SyncRepository readerService = appComponent.getCloudStatsApiService();
                Objects.requireNonNull(readerService, "Cannot return null from a non-@Nullable @Provides method");
                return readerService;
            }
            case 3: {
                AppScopeImpl appScopeImpl = this.module;
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                // This TimelineRepository is the one imported from app.fensalor. Case 4 returns a
                // different class with the same simple name, which is why it is written fully
                // qualified there.
                TimelineRepository preferences = appComponent.getAdhocEventRepository();
                Objects.requireNonNull(preferences, "Cannot return null from a non-@Nullable @Provides method");
                return preferences;
            }
            case 4: {
                AppScopeImpl appScopeImpl = this.module;
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                app.data.TimelineRepository bookService = appComponent.getScheduler();
                Objects.requireNonNull(bookService, "Cannot return null from a non-@Nullable @Provides method");
                return bookService;
            }
            case 5: {
                AppScopeImpl appScopeImpl = this.module;
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                // Case 5 pairs getOrchestrator with TimelineLoader, and case 1 pairs
                // getTimelineService with TimelineManager. Neither type is one of the two
                // TimelineRepository classes.
                TimelineLoader chapterService = appComponent.getOrchestrator();
                Objects.requireNonNull(chapterService, "Cannot return null from a non-@Nullable @Provides method");
                return chapterService;
            }
            case 6: {
                AppScopeImpl appScopeImpl = this.module;
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                UserService requestQueue = appComponent.getAccountService();
                Objects.requireNonNull(requestQueue, "Cannot return null from a non-@Nullable @Provides method");
                return requestQueue;
            }
            case 7: {
                AppScopeImpl appScopeImpl = this.module;
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                VaccinationRepository pageWriter = appComponent.getAppointmentRepository();
                Objects.requireNonNull(pageWriter, "Cannot return null from a non-@Nullable @Provides method");
                return pageWriter;
            }
            default: {
                AppScopeImpl appScopeImpl = this.module;
                AppComponent appComponent = this.appContainerProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(appComponent, "appContainer");
                // Reached for switchId 8 and for any value outside 0 to 7, including negatives, so
                // any unlisted number returns this VitalsService from
                // getGetUserPreferencesUseCase.
                VitalsService pagerFactory = appComponent.getGetUserPreferencesUseCase();
                Objects.requireNonNull(pagerFactory, "Cannot return null from a non-@Nullable @Provides method");
                return pagerFactory;
            }
        }
    }
}
