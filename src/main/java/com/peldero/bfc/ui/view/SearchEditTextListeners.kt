package com.peldero.bfc.ui.view

/*
 * The setter forms that callers use for SearchEditText's three query callbacks (the properties
 * onEmptyQuery, onQueryCanceled and onQueryChanged).
 */

fun SearchEditText.setOnEmptyQuery(action: () -> Unit) {
    onEmptyQuery = action
}

fun SearchEditText.setOnQueryCanceled(action: () -> Unit) {
    onQueryCanceled = action
}

fun SearchEditText.setOnQueryChanged(action: (String) -> Unit) {
    onQueryChanged = action
}
