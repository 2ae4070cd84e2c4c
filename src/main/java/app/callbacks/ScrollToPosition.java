package app.callbacks;

import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity;

/**
 * Posted by the manage-measurements screen when the timeline row it scrolled to was not laid out
 * yet: toggles that row's selection once the list has had time to bind it.
 */
public final class ScrollToPosition implements Runnable {
    private final ManageMeasurementsActivity activity;
    private final int position;

    public ScrollToPosition(ManageMeasurementsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        activity.doToggle(position);
    }
}
