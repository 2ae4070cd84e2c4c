package app.profile.doctor

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter

/** The vaccinations header row of the profile form; VaccinationsHeaderHolder reads the vaccines from the view model. */
class VaccinationsHeaderItem : AddProfileAdapter.AddProfileItem<Unit>(
    Unit,
    AddProfileAdapter.AddProfileItemType.VACCINATION_HEADER)
