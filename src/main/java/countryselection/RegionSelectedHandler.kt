package countryselection

class RegionSelectedHandler(private val fragment: CountrySelectorBottomSheet) : (String) -> Unit {
    override fun invoke(t: String) {
        // The callback runs before the sheet is dismissed, so it sees the choice first.
        fragment.onCountrySelected(t)
        fragment.dismiss()
    }
}
