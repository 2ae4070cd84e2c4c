package passwordwall;

import ui.passwordwall.actions.ToolbarViewModel;

/**
 * Ends the password wall's device-info read: kind 0 (the read succeeded) and kind 1 (it failed,
 * the error goes to the view model's error stream) both switch loading off.
 */
public final class ToolbarCallback implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final ToolbarViewModel viewModel;
    public final int kind;

    public ToolbarCallback(ToolbarViewModel viewModel, int kind) {
        this.viewModel = viewModel;
        this.kind = kind;
    }

    @Override
    public void accept(Object value) throws Throwable {
        viewModel.getLoading().accept(false);
        if (kind == 1) {
            viewModel.errorState.onNext((Throwable) value);
        }
    }
}
