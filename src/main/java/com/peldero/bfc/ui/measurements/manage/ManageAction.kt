/*
 * Tags why the unassigned measurement list is being reloaded.
 */
package com.peldero.bfc.ui.measurements.manage

enum class ManageAction {
    Filter, Delete, Resume, Sync, Reading
}
