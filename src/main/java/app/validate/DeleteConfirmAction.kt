/*
 * When invoked, raises the options sheet's loading flag and runs a store request for the sheet's
 * current event model as a single. Success and error go to two result handlers on the same view
 * model.
 */
package app.validate

import app.timelinesource.EventTimelineSource
import app.util.LongUtils
import app.util.DisposableBinder

class DeleteConfirmAction(
                private val sheet: TimelineEventOptionsSheet) : () -> Unit {
            override fun invoke() {
                val viewModel = sheet.viewModel
                viewModel.loadingState.onNext(true)

                // The cast throws ClassCastException when the model is of any other type.
                val state = viewModel.model as EventTimelineSource
                DisposableBinder.bind(
                    LongUtils.prepare(io.reactivex.rxjava3.internal.operators.single.SingleCreate(SicknessEventStoreRequest(state, 0)))
                        .subscribe(EventResultHandler(viewModel, 2), EventResultHandler(viewModel, 3)),
                    viewModel
                )
            }
        }
