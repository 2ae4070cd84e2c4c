package profileoptions

/** How a profile relates to the account holder, as the profile form keeps it (no caller names a value yet). */
enum class RelationOption
