package profileitems

/** An entry of the profile form's item list. */
interface ProfileItem
