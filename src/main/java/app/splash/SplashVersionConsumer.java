/*
 * Reacts to splash-screen results: one kind starts the view model's date observation, and the
 * other takes a version check result. A supported version leads to a session check whose answer
 * and errors are published into the view model's subjects, with the subscription bound to the view
 * model. An unsupported version shows a dialog that leads to the store.
 */
package app.splash;

import android.content.SharedPreferences;

import com.peldero.bfc.extensions.ActivityExtensionsKt;
import com.peldero.bfc.ui.splash.SplashActivity;
import com.kaz.braunthermometer.R;

import io.reactivex.rxjava3.functions.Consumer;

import app.util.DisposableBinderKt;
import app.core.state.LocaleViewModel;
import app.rx.SubjectConsumer;
import app.util.AppUtils;
import app.util.DisposableBinder;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import io.reactivex.rxjava3.internal.operators.single.SingleJust;

import java.util.Objects;

import io.reactivex.rxjava3.core.Single;

public final class SplashVersionConsumer implements Consumer<Object> {
    public final int kind;
    public final SplashActivity activity;

    public SplashVersionConsumer(SplashActivity splashActivity, int i2) {
        this.kind = i2;
        this.activity = splashActivity;
    }

    @Override // al.Consumer
    public final void accept(Object t) {
        switch (this.kind) {
            case 0:
                // The incoming value is ignored in this case.
                this.activity.getViewModel().observeDate();
                return;
            default:
                SplashActivity splashActivity2 = this.activity;
                Boolean bool = (Boolean) t;
                // bool must not be null, since unboxing it would throw.
                if (bool.booleanValue()) {
                    LocaleViewModel viewModel = splashActivity2.getViewModel();
                    SplashRepository repository = (SplashRepository) viewModel.getRepository();
                    Single<Boolean> single;
                    // The first launch is recorded and answered with false; later launches ask the session source
                    if (repository.preferences.sharedPreferences.getBoolean("isFirstLaunch", true)) {
                        SharedPreferences sharedPreferences = repository.preferences.sharedPreferences;
                        Boolean firstLaunchResult = Boolean.FALSE;
                        AppUtils.INSTANCE.putPreferenceValue(sharedPreferences, "isFirstLaunch", firstLaunchResult);
                        Objects.requireNonNull(firstLaunchResult, "item is null");
                        // Emits false at once, without any remote call.
                        single = new SingleJust<>(firstLaunchResult);
                    } else {
                        single = repository.accountRepository.remote.isSessionValid();
                    }
                    Single scheduled = DisposableBinderKt.applySchedulers(single);
                    io.reactivex.rxjava3.subjects.BehaviorSubject sessionValid = (io.reactivex.rxjava3.subjects.BehaviorSubject) viewModel.getSystemLanguageProvider();
                    SubjectConsumer onSuccess = new SubjectConsumer(sessionValid, 26);
                    io.reactivex.rxjava3.subjects.BehaviorSubject<Throwable> errors = viewModel.getErrorState();
                    SubjectConsumer onError = new SubjectConsumer(errors, 27);
                    // Success goes to the subject from getSystemLanguageProvider and failure to
                    // the error state subject, each through a SubjectConsumer.
                    ConsumerSingleObserver observer = new ConsumerSingleObserver<>(onSuccess, onError);
                    scheduled.subscribe(observer);
                    // Ties the observer to the view model through DisposableBinder.
                    DisposableBinder.bind(observer, viewModel);
                    return;
                } else {
                    // Version not supported: the dialog's button runs OpenPlayStoreAction.
                    ActivityExtensionsKt.showOkDialog(splashActivity2, R.string.app_version_not_supported, R.string.go_to_store, false, null, false, new OpenPlayStoreAction(splashActivity2), 12);
                    return;
                }
        }
    }
}
