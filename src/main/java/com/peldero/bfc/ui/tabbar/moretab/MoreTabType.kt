/*
 * Lists every kind of More tab row, section headers included; the fragment chooses each row's tap
 * action by it.
 */
package com.peldero.bfc.ui.tabbar.moretab

enum class MoreTabType {
    Header,
    AccountManagement,
    CaregiverAccess,
    MeasurementUnits,
    Help,
    TermsAndConditions,
    PrivacyPolicy,
    Disclaimer,
    AppVersion,
    DebugView,
    CountryOfResidence,
    Regulatory,
    DataSelling,
    ExportMyData,
    DeleteMyAccount,
    Logout
}
