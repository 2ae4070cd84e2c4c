/*
 * Provides shared RxJava callbacks that implement both Consumer and Action, with the behaviour of
 * each chosen by an integer kind fixed at construction. accept switches on the kind. Kinds 19, 20,
 * 24 and 27 log the received object as a Throwable error, 22 logs a reminder-validity warning, 25
 * logs a debug line, and the rest do nothing. run produces no log output for any kind. Because an
 * instance holds only its final kind, one constant can serve many subscriptions.
 */
package app.bundles;


import app.logging.Logger2;
import app.player.GalleryAudioFragment;
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity;
import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;


public final class SwitchedHandler implements Consumer, Action {
    public static final SwitchedHandler KIND_19 = new SwitchedHandler(19);
    public static final SwitchedHandler KIND_20 = new SwitchedHandler(20);
    public static final SwitchedHandler KIND_21 = new SwitchedHandler(21);
    public static final SwitchedHandler KIND_22 = new SwitchedHandler(22);
    public static final SwitchedHandler KIND_23 = new SwitchedHandler(23);
    public static final SwitchedHandler KIND_24 = new SwitchedHandler(24);
    public static final SwitchedHandler KIND_25 = new SwitchedHandler(25);
    public static final SwitchedHandler KIND_26 = new SwitchedHandler(26);
    public static final SwitchedHandler KIND_27 = new SwitchedHandler(27);
    public static final SwitchedHandler KIND_28 = new SwitchedHandler(28);
    public static final SwitchedHandler KIND_29 = new SwitchedHandler(29);
    // Selects which behaviour this shared instance provides.
    public final int kind;

    /**
     * No range check is made; a kind without a matching case is silently ignored by accept.
     */
    public SwitchedHandler(int kind) {
        this.kind = kind;
    }

    /**
     * Kinds 19, 20, 22, 24 and 27 cast the argument to Throwable, so they must receive errors or a
     * ClassCastException is thrown.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 19:
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 20:
                AddSymptomActivity.AddSymptomCompanion addSymptomCompanion = AddSymptomActivity.Companion;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 21:
                return;
            case 22:
                AddVisitActivity.Launcher launcher = AddVisitActivity.Companion;
                Logger2.broadcaster.warn(Intrinsics.stringPlus("Could not check reminder validity: ", (Throwable) obj));
                return;
            case 24:
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 25:
                Logger2.broadcaster.debug("continueLogoutWithSync() step returned");
                return;
            case 26:
                GalleryAudioFragment.AudioListeningFragmentCompanion audioListeningFragmentCompanion = GalleryAudioFragment.Companion;
                return;
            case 27:
                Logger2.broadcaster.error((Throwable) obj);
                return;
            // Kinds 23, 28, 29 and any unlisted value land here and ignore their input.
            default:
                return;
        }
    }

    /**
     * As an Action, kind 23 returns at once; every other kind reads
     * ForgotPasswordActivity.Companion and returns without logging.
     */
    @Override
    public final void run() {
        switch (this.kind) {
            case 23:
                return;
            default:
                ForgotPasswordActivity.BackJob backJob = ForgotPasswordActivity.Companion;
                return;
        }
    }

}
