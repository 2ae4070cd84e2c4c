/*
 * Names the states of data syncing, deletion and logout, including their error states.
 */
package app.fever2

enum class SyncState {
    StartingPoint,
    CheckingForUnsyncedData,
    HasUnSyncedData,
    SyncingData,
    DataRecheckNeededAfterSync,
    AlreadyCheckedUnSyncedData,
    SyncComplete,
    SyncError,
    DeletingData,
    DeletingError,
    PreLogout,
    AllDone
}
