package app.chat2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** While the skip bubble is up, it shows only when the list is scrolled to its newest row. */
public class SkipBubbleScrollListener extends RecyclerView.OnScrollListener {
    public final ChatLayoutHolder holder;

    public SkipBubbleScrollListener(ChatLayoutHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        boolean atBottom = !recyclerView.canScrollVertically(1);
        holder.skipBubble.setVisibility(atBottom ? View.VISIBLE : View.GONE);
    }
}
