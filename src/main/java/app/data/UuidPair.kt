package app.data

import app.clinical.Vitals

// pair of optional vitals entries
class UuidPair(
    val first: Vitals? = null,
    val second: Vitals? = null
)
