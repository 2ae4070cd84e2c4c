package app.chat3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

/** Makes the row at the chat list's top that shows older messages loading, or failing to load. */
public class LoadingFactory {
    /** What the row reports to (the conversation adapter). */
    public interface Callbacks {
    }

    public Callbacks callbacks;

    public class LoadingHolder extends RecyclerView.ViewHolder {
        public final View container;
        public final View progressView;
        public final View errorView;

        public LoadingHolder(View view) {
            super(view);
            container = view.findViewById(R.id.hs__history_loading_container);
            progressView = view.findViewById(R.id.hs__history_loading_progress);
            errorView = view.findViewById(R.id.hs__history_loading_error);
        }
    }
}
