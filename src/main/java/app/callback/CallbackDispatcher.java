package app.callback;

import app.base2.BaseActivity;
import app.base2.BaseFragment;
import app.base2.BaseViewModel;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * The bases' stream consumers, told apart by kind. Kind 0 reports each error of a view model's
 * errorState. Kind 1 shows or hides a fragment's progress, through its activity, from the view
 * model's loadingState. Kind 2 formats the labels of an audio track slider. Kind 3 shows the media
 * picked so far (the symptom repository's pending URIs) in the add-media sheet's list.
 */
public final class CallbackDispatcher implements Consumer<Object>, com.google.android.material.slider.LabelFormatter {
    public final int kind;
    public final Object owner;

    public CallbackDispatcher(BaseViewModel viewModel) {
        this.kind = 0;
        this.owner = viewModel;
    }

    public CallbackDispatcher(BaseFragment<?> fragment) {
        this.kind = 1;
        this.owner = fragment;
    }

    /** Kind 2: the listening card's track labels, the position as a duration (the slider counts tenths of a second). */
    public CallbackDispatcher(app.player.GalleryAudioFragment fragment) {
        this.kind = 2;
        this.owner = fragment;
    }

    public CallbackDispatcher(app.addmedia.AddMediaBottomSheet sheet) {
        this.kind = 3;
        this.owner = sheet;
    }

    @Override
    public String getFormattedValue(float value) {
        return ((app.player.GalleryAudioFragment) owner).datePrinterService.formatDuration((long) (value * 100));
    }

    @Override
    public void accept(Object value) {
        switch (kind) {
            case 0:
                ((BaseViewModel) owner).reportError((Throwable) value);
                return;
            case 3:
                media.picker.AddMediaAdapter adapter = ((app.addmedia.AddMediaBottomSheet) owner).getAdapterLazy().getValue();
                adapter.getUris().clear();
                adapter.getUris().addAll((java.util.List<android.net.Uri>) value);
                adapter.notifyDataSetChanged();
                return;
            default:
                BaseActivity<?> activity = ((BaseFragment<?>) owner).getNavigableFragment();
                if (activity == null) return;
                if ((Boolean) value) {
                    activity.showProgress(null);
                } else {
                    activity.hideProgress(null);
                }
        }
    }
}
