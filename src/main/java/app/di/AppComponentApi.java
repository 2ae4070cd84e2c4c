/*
 * Declares what the application's object graph hands out: the AppLifecycleHolder, a Provider of
 * the reminders' notification manager, and one method per activity, sheet or view. Each of those
 * methods fills the injected members of an instance that was created outside the graph. A screen
 * must call its method before it reads any injected field.
 */
package app.di;

import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity;
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity;
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity;

import com.peldero.bfc.ui.ble.permission.LocationServicesNotPermittedActivity;
import com.peldero.bfc.ui.onboarding.login.LoginActivity;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity;
import com.peldero.bfc.ui.tabbar.moretab.ExportMyDataActivity;

import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity;
import com.peldero.bfc.ui.ble.pairing.PairingActivity;
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity;
import com.peldero.bfc.ui.profile.addprofile.vaccination.AddVaccinationActivity;
import com.peldero.bfc.ui.tabbar.moretab.deleteaccount.DeleteAccountActivity;
import com.peldero.bfc.ui.tabbar.moretab.ManageUnitsActivity;
import com.peldero.bfc.ui.profile.addprofile.history.MeasurementHistoryActivity;

import app.addmedia.AddMediaBottomSheet;
import app.service.AppLifecycleHolder;

/** What the application and the screens ask of the object graph that App builds. */
public interface AppComponentApi {
    /**
     * Returns the graph's AppLifecycleHolder; callers get it by asking for it rather than through
     * injection.
     */
    AppLifecycleHolder appActivityService();

    /**
     * These two methods have their own names, so they are called by name rather than chosen among
     * the inject overloads.
     */
    void injectDeviceScreen(AddMediaBottomSheet instance);

    void injectPairingPermissionCheck(PairingPermissionCheckActivity instance);

    /**
     * Java picks among the inject overloads by the argument's declared type at compile time. A
     * caller must pass the screen under its own class for the matching method to be chosen.
     */
    void inject(AccountManagementActivity instance);

    void inject(AddProfileActivity instance);

    void inject(CreateDoctorActivity instance);

    void inject(ForgotPasswordActivity instance);

    void inject(ExportMyDataActivity instance);

    void inject(LocationServicesNotPermittedActivity instance);

    void inject(LoginActivity instance);

    void inject(MedicationReminderActivity instance);

    void inject(AddQuestionListActivity instance);

    void inject(AddVisitActivity instance);

    void inject(AddManualTemperatureActivity instance);

    void inject(medications.selection.MedicationSelectionSheet instance);

    void inject(PairingActivity instance);

    void inject(PasswordWallActivity instance);

    void inject(AddVaccinationActivity instance);

    void inject(com.peldero.bfc.ui.mediagallery.MediaGalleryActivity instance);

    void inject(DeleteAccountActivity instance);

    void inject(ManageUnitsActivity instance);

    void inject(MeasurementHistoryActivity instance);

    void inject(com.peldero.bfc.ui.timeline.TimelineActivity instance);

    /**
     * Unlike the others here, MomentumView is a view; it too gets its members only when this
     * method is called with it.
     */
    void inject(com.peldero.bfc.ui.momentum.MomentumView instance);

    /** The reminders' notification manager, for the alarm receiver that the system creates. */
    javax.inject.Provider<app.reminder.notification.LocalNotificationManager> localNotification();
}
