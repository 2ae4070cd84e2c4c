/*
 * Feeds a RecyclerView with one text row per search result followed by a single footer button.
 * Positions below the result count are result rows and the one extra position is the footer, so a
 * null or empty list still shows the button. Row clicks go to resultClickListener, which can read
 * the bound row's publishId from its tag; the footer button calls retryListener.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

import java.util.List;

import model.SearchResult;

/**
 * The search results screen's list: one row per FAQ found (its title; the row's tag is the FAQ's
 * publish id, which the click listener reads), then a last row whose button says none of them
 * helped (the retry listener).
 */
public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_RESULT = 1;
    private static final int TYPE_FOOTER = 2;

    public final List<SearchResult> results;
    public final View.OnClickListener resultClickListener;
    public final View.OnClickListener retryListener;

    public SearchResultAdapter(List<SearchResult> results, View.OnClickListener resultClickListener,
                               View.OnClickListener retryListener) {
        this.results = results;
        this.resultClickListener = resultClickListener;
        this.retryListener = retryListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 results, positions 0 to 2 are results and position 3 is the footer.
        return position < resultCount() ? TYPE_RESULT : TYPE_FOOTER;
    }

    @Override
    public int getItemCount() {
        return resultCount() + 1;
    }

    private int resultCount() {
        // A null list counts as empty, leaving only the footer row.
        return results != null ? results.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_RESULT) {
            View row = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
            // The listener is set once per created view, so it must read the current result from
            // the tag rather than capture one.
            row.setOnClickListener(resultClickListener);
            return new RecyclerView.ViewHolder(row) {
            };
        }
        Button button = new Button(parent.getContext());
        button.setText(R.string.hs__search_result_footer);
        button.setOnClickListener(retryListener);
        button.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(button) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer needs no binding because its text and listener are fixed when it is created.
        if (getItemViewType(position) == TYPE_RESULT) {
            SearchResult result = results.get(position);
            ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(result.title);
            // Rewritten on every bind so a recycled row never keeps a previous result's id.
            holder.itemView.setTag(result.publishId);
        }
    }
}
