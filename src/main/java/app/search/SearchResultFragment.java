/*
 * Shows up to three search results from the fragment's arguments in a vertical list and opens a
 * question screen when one is tapped. setUpViews must run before populateResults, because
 * populateResults sets the adapter on resultsView and hands it the listeners that setUpViews
 * creates. A tap finds the matching result, writes its id and search terms into the presenter's
 * shared bundle, and swaps in a QuestionFragment built from that bundle.
 */
package app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kaz.braunthermometer.R;

import java.util.ArrayList;
import java.util.List;

import adapter.SearchResultAdapter;
import contract.SearchContract;
import app.fragment.FragmentTransactions;
import model.SearchResult;
import app.presenter.ChatPresenter;
import ui.ThemeUtils;

public class SearchResultFragment extends BaseFragment {
    public RecyclerView resultsView;
    public View.OnClickListener resultClickListener;
    public View.OnClickListener retryListener;
    public SearchContract presenter;

    @Override
    public void populateResults() {
        titleSet = true;
        setTitle(getString(R.string.hs__search_result_title));

        List<SearchResult> results = arguments.getParcelableArrayList("search_fragment_results");
        // Show at most the first three results.
        if (results != null && results.size() > 3) {
            // subList keeps indices 0 to 2, so a list of five results shows only the first three;
            // lists of three or fewer pass through unchanged.
            results = results.subList(0, 3);
        }

        SearchResultAdapter adapter = new SearchResultAdapter(results, resultClickListener, retryListener);
        resultsView.setAdapter(adapter);
    }

    @Override
    public boolean handlesBackPress() {
        return true;
    }

    @Override
    public void setUpViews(View rootView, Bundle savedInstanceState) {
        resultsView = rootView.findViewById(R.id.search_result);
        resultsView.setLayoutManager(new LinearLayoutManager(rootView.getContext()));

        resultClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped row's tag must hold the result's publish id as a String, or this cast
                // throws.
                String publishId = (String) view.getTag();
                SearchResultAdapter adapter = (SearchResultAdapter) resultsView.getAdapter();
                List<SearchResult> results = adapter.results;
                SearchResult result = null;

                if (results != null) {
                    for (SearchResult currentResult : results) {
                        // The first result with a matching id wins; if none matches, result stays
                        // null and no search terms are passed on.
                        if (currentResult.publishId.equals(publishId)) {
                            result = currentResult;
                            break;
                        }
                    }
                }

                ArrayList<String> searchTerms = null;
                if (result != null) {
                    searchTerms = result.searchTerms;
                }

                // presenter must be a ChatPresenter here, otherwise the cast throws
                // ClassCastException.
                ChatPresenter chatPresenter = (ChatPresenter) presenter;
                boolean largeScreen = ThemeUtils.isScreenLarge(chatPresenter.context);
                chatPresenter.bundle.putString("questionPublishId", publishId);
                // The bundle is reused across taps, so removing the key stops one result's search
                // terms from carrying over to a result that has none.
                if (searchTerms != null) {
                    chatPresenter.bundle.putStringArrayList("searchTerms", searchTerms);
                } else {
                    chatPresenter.bundle.remove("searchTerms");
                }
                FragmentTransactions.replaceFragment(chatPresenter.fragmentManager, R.id.flow_fragment_container,
                        QuestionFragment.newInstance(chatPresenter.bundle, 2, largeScreen, null), null, false);
            }
        };

        // Retry does nothing itself and only forwards the tap to the presenter.
        retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ChatPresenter) presenter).retry();
            }
        };
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hs__search_result_fragment, container, false);
    }
}
