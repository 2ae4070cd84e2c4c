package app.validate

import app.data.MedicationUnit
import app.rx.LongUtils
import app.util.DisposableBinder

class DeleteConfirmAction(
                private val sheet: TimelineEventOptionsSheet) : () -> Unit {
            override fun invoke() {
                val viewModel = sheet.viewModel
                // Loading is switched on before the request starts; the state must be a
                // MedicationUnit or the cast throws ClassCastException.
                viewModel.loadingState.d(true)

                val state = viewModel.state as MedicationUnit
                DisposableBinder.disposeWith(
                    LongUtils.prepare(fl.a_2(PairedDevices(state, 0)))
                        .d(EventResultHandler(viewModel, 2), EventResultHandler(viewModel, 3)),
                    viewModel
                )
            }
        }
