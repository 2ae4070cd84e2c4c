package app.profile.doctor

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter

/** The "add vaccination" button row of the profile form; the vaccine rows are inserted before it. */
class AddVaccinationItem : AddProfileAdapter.AddProfileItem<Unit>(
    Unit,
    AddProfileAdapter.AddProfileItemType.ADD_VACCINATION)
