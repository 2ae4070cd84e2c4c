package app.familyinfo;

import java.util.List;

import app.clinical.Momentum;
import app.momentum.data.MomentumScheduler;
import app.momentum.data.MomentumSource;

import io.reactivex.rxjava3.core.Observer;

/**
 * What the family-info momentum callbacks reach: MomentumCallback loads the momentums from
 * repository or syncService and hands them to listCallback once one is subscribed;
 * TimelineCallback triggers dismissed momentum types on scheduler.
 */
public final class FamilyInfoPresenter {
    /** Fetches the momentums anew from the backend. */
    public interface SyncService {
        List<Momentum> fetch() throws Exception;
    }

    public final MomentumScheduler scheduler;
    public final MomentumSource repository;
    public final SyncService syncService;
    public Observer listCallback;

    public FamilyInfoPresenter(MomentumScheduler scheduler, MomentumSource repository, SyncService syncService) {
        this.scheduler = scheduler;
        this.repository = repository;
        this.syncService = syncService;
    }
}
