package com.peldero.bfc.ui.additem.medication

/** True when the text is null, empty, or a number as toDoubleOrNull reads it. */
fun String?.isDoubleOrNullOrEmpty(): Boolean = isNullOrEmpty() || toDoubleOrNull() != null
