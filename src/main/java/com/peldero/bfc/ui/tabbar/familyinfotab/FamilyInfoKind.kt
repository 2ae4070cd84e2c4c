/*
 * Names two kinds of family info entry: profile and doctor.
 */
package com.peldero.bfc.ui.tabbar.familyinfotab

enum class FamilyInfoKind { PROFILE, DOCTOR }
