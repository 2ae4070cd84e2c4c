/*
 * Supplies scheduler objects for a dependency graph, and kind decides what the four providers are
 * taken to hold. Kind 0 reads a context, clock, job scheduler and synchronizer, and builds a
 * SchedulingBackend from the first three. Any other kind casts the same four providers' values to
 * an executor, clock, event store and event synchronizer for a SchedulerImpl.
 */
package app.jobs;

import android.content.Context;

import java.util.concurrent.Executor;

import app.bundles.Clock;
import app.callbacks3.EventStore;
import app.callbacks3.SchedulerImpl;
import app.callbacks3.SchedulingBackend;
import app.inject.Provider;
import app.sync.Synchronizer;
import app.synchronization.EventSynchronizer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2;

public final class SchedulerFactory implements Provider {
	
	/**
	 * kind is fixed at construction: 0 selects the backend, and any other value, not just 1,
	 * selects SchedulerImpl.
	 */
	public final int kind;
	public final Provider<Context> contextProvider;
	public final Provider<Clock> clockProvider;
	public final Provider<c_2> jobSchedulerProvider;
	public final Provider<Synchronizer> synchronizerProvider;
	
	public SchedulerFactory(final Provider contextProvider, final Provider clockProvider, final Provider jobSchedulerProvider, final Provider synchronizerProvider, final int n) {
		kind = n;
		if (n != 1) {
			this.contextProvider = contextProvider;
			this.clockProvider = clockProvider;
			this.jobSchedulerProvider = jobSchedulerProvider;
			this.synchronizerProvider = synchronizerProvider;
			return;
		}
		this.contextProvider = contextProvider;
		this.clockProvider = clockProvider;
		this.jobSchedulerProvider = jobSchedulerProvider;
		this.synchronizerProvider = synchronizerProvider;
	}
	
	@Override
	public Object get() {
		switch (kind) {
			case 0: {
				final Context context = this.contextProvider.get();
				final Clock clock = this.clockProvider.get();
				final c_2 jobScheduler = this.jobSchedulerProvider.get();
				final Synchronizer synchronizer = this.synchronizerProvider.get();
				return new SchedulingBackend(context, clock, jobScheduler);
			}
			default: {
				// A provider holding the wrong type fails here with a ClassCastException when get
				// is called, not at construction.
				final Executor executor = (Executor) this.contextProvider.get();
				final Clock clock = this.clockProvider.get();
				final EventStore eventStore = (EventStore) this.jobSchedulerProvider.get();
				final EventSynchronizer synchronizer = (EventSynchronizer) this.synchronizerProvider.get();
				return new SchedulerImpl(executor, clock, eventStore, synchronizer);
			}
		}
	}
}
