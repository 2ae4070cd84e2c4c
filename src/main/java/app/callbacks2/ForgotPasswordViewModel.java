package app.callbacks2;

import javax.inject.Inject;

import app.base2.AppStateHolder;
import app.base2.BaseViewModel;
import app.data.CredentialValidator;
import app.data.RegionSelectionService;
import app.util.DisposableBinderKt;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import io.reactivex.rxjava3.subjects.PublishSubject;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import repository.PasswordResetRepository;

/**
 * The forgot-password screen: the email entered, and, where the screen shows it, the country whose
 * sign-in service holds the account. Sending asks for a reset code for that email.
 */
public class ForgotPasswordViewModel extends BaseViewModel {
    public final PasswordResetRepository resetRepository;
    public final CredentialValidator validator;
    public final RegionSelectionService regionService;

    public String email = "";
    public boolean showCountryCode;
    /** Whether the send button is enabled. */
    public final BehaviorSubject<Boolean> emailSubmitState = BehaviorSubject.create();
    /** A reset code was sent for the email. */
    public final PublishSubject<Unit> resetResult = PublishSubject.create();
    /** Whether the email entered is not a valid address. */
    public final BehaviorSubject<Boolean> invalidEmailState = BehaviorSubject.create();
    /** The chosen country's code. */
    public final BehaviorSubject<String> countryCode = BehaviorSubject.create();
    /** Whether countries can be chosen from, answering reloadCountries. */
    public final PublishSubject<Boolean> sendResult = PublishSubject.create();

    @Inject
    public ForgotPasswordViewModel(PasswordResetRepository resetRepository, CredentialValidator validator,
                                   RegionSelectionService regionService, AppStateHolder appState) {
        super(appState);
        this.resetRepository = resetRepository;
        this.validator = validator;
        this.regionService = regionService;
    }

    public void emailChanged(String newEmail) {
        email = newEmail;
        invalidEmailState.onNext(!newEmail.isEmpty() && !validator.isValidEmail(newEmail));
        updateSubmitState();
    }

    /** Shows the country chosen before, if any. */
    public void loadCountries() {
        if (showCountryCode && regionService.isRegionSelected()) countryCode.onNext(regionService.getSelectedRegion());
    }

    /** Asks whether any country can be chosen; the screen opens the selector on true. */
    public void reloadCountries() {
        loadingState.onNext(true);
        getDisposables().add(DisposableBinderKt.applySchedulers(Single.fromCallable(() -> !BuildersKt.<java.util.List<String>>runBlocking(
                EmptyCoroutineContext.INSTANCE, (scope, cont) -> regionService.getAvailableRegions(cont)).isEmpty()))
                .subscribe(sendResult::onNext, error -> {
                    loadingState.onNext(false);
                    errorState.onNext(error);
                }));
    }

    /** Makes the chosen country the region of the sign-in service. */
    public void countrySelected(String code) {
        getDisposables().add(DisposableBinderKt.applySchedulers(Single.fromCallable(() -> BuildersKt.<Unit>runBlocking(
                EmptyCoroutineContext.INSTANCE, (scope, cont) -> regionService.updateSelectedRegion(code, cont))))
                .subscribe(done -> {
                    countryCode.onNext(code);
                    updateSubmitState();
                }, errorState::onNext));
    }

    public void submitEmail() {
        loadingState.onNext(true);
        getDisposables().add(DisposableBinderKt.applySchedulers(resetRepository.forgotPassword(email))
                .subscribe(continuation -> {
                    loadingState.onNext(false);
                    resetResult.onNext(Unit.INSTANCE);
                }, error -> {
                    loadingState.onNext(false);
                    errorState.onNext(error);
                }));
    }

    private void updateSubmitState() {
        emailSubmitState.onNext(validator.isValidEmail(email) && (!showCountryCode || countryCode.hasValue()));
    }
}
