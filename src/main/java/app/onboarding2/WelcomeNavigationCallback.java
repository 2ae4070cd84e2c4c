package app.onboarding2;

import app.dispatch2.ActionDispatcher;

import kotlin.collections.CollectionsKt;

import com.peldero.bfc.ui.onboarding.welcome.WelcomeViewModel;

import kotlin.Unit;

import app.util.DisposableBinder;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;
import java.util.Objects;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import io.reactivex.rxjava3.internal.operators.single.SingleFromCallable;

import io.reactivex.rxjava3.core.Single;

import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

public final class WelcomeNavigationCallback implements Consumer {
    /**
     * Destination emitted on success; it is passed unchanged to the chained type-1 callback.
     */
    public final WelcomeViewModel.ViewModelCompanion.Destination destination;
    /**
     * 0 expects a List of strings from upstream; any other value expects the Unit result of the
     * chained Single.
     */
    public final int type;
    public final WelcomeViewModel viewModel;

    public WelcomeNavigationCallback(WelcomeViewModel welcomeViewModel, WelcomeViewModel.ViewModelCompanion.Destination destination, int i) {
        this.type = i;
        this.viewModel = welcomeViewModel;
        this.destination = destination;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.type) {
            case 0:
                WelcomeViewModel welcomeViewModel = this.viewModel;
                WelcomeViewModel.ViewModelCompanion.Destination destination = this.destination;
                List list = (List) obj;
                Intrinsics.checkNotNullParameter(welcomeViewModel, "this$0");
                Intrinsics.checkNotNullParameter(destination, "$destination");
                // Only a single entry triggers the extra step; an empty list or one with two or
                // more entries, e.g. size 2, goes straight to navigation below.
                if (list.size() == 1) {
                    String str = (String) CollectionsKt.first(list);
                    WelcomeModel repository = welcomeViewModel.repository;
                    Objects.requireNonNull(repository);
                    Intrinsics.checkNotNullParameter(str, "code");
                    ActionDispatcher actionDispatcher = new ActionDispatcher(repository, str);
                    // SingleFromCallable invokes the dispatcher only on subscription, so nothing
                    // runs before the subscribe call.
                    Single single = RxJavaPlugins.onAssembly(new SingleFromCallable(actionDispatcher));
                    WelcomeNavigationCallback welcomeNavigationCallback = new WelcomeNavigationCallback(welcomeViewModel, destination, 1);
                    WelcomeErrorCallback welcomeErrorCallback = new WelcomeErrorCallback(welcomeViewModel, 1);
                    // On success the type-1 navigation callback emits the destination; on failure
                    // the type-1 error callback clears loading and publishes the error, so no
                    // navigation happens.
                    ConsumerSingleObserver observer = new ConsumerSingleObserver(welcomeNavigationCallback, welcomeErrorCallback);
                    single.subscribe(observer);
                    DisposableBinder.bind(observer, welcomeViewModel);
                    // Loading is left on here; whichever chained callback runs clears it.
                    return;
                }
                welcomeViewModel.destinationRelay.onNext(destination);
                welcomeViewModel.loadingState.onNext(Boolean.FALSE);
                return;
            default:
                WelcomeViewModel welcomeViewModel3 = this.viewModel;
                WelcomeViewModel.ViewModelCompanion.Destination destination2 = this.destination;
                Unit unit = (Unit) obj;
                Intrinsics.checkNotNullParameter(welcomeViewModel3, "this$0");
                Intrinsics.checkNotNullParameter(destination2, "$destination");
                welcomeViewModel3.destinationRelay.onNext(destination2);
                welcomeViewModel3.loadingState.onNext(Boolean.FALSE);
                return;
        }
    }
}
