package app.search;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import app.environment.ChatEnvironment;
import app.error.AppException;
import app.install.Core;
import app.request.RequestPart;
import app.runtime.AppContext;
import app.runtime.ResultKt;
import app.task.BaseTask;

import java.util.HashMap;

import network.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;
import requests.AnalyticsRequest;

/**
 * One FAQ, opened from the search results (or a list): its title and answer, fetched from the
 * helpdesk's FAQ route by the publish id in the arguments (questionPublishId). The search terms
 * that found it (searchTerms) stay in the arguments.
 */
public class QuestionFragment extends BaseFragment {
    public static final String KEY_MODE = "key_question_mode";
    public static final String KEY_LARGE_SCREEN = "key_large_screen";

    public TextView questionText;

    /**
     * A new FAQ screen with the flow's arguments; mode says where it was opened from (2: the
     * search results), largeScreen whether it shows beside a list. listener is not used here.
     */
    public static QuestionFragment newInstance(Bundle bundle, int mode, boolean largeScreen, Object listener) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle arguments = new Bundle(bundle);
        arguments.putInt(KEY_MODE, mode);
        arguments.putBoolean(KEY_LARGE_SCREEN, largeScreen);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        questionText = new TextView(inflater.getContext());
        int padding = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        questionText.setPadding(padding, padding, padding, padding);
        scroll.addView(questionText);
        return scroll;
    }

    @Override
    public void populateResults() {
        final String publishId = arguments != null ? arguments.getString("questionPublishId") : null;
        if (publishId == null || !(AppContext.core instanceof Core)) {
            return;
        }
        final Core core = (Core) AppContext.core;
        final ChatEnvironment environment = core.container;
        environment.taskRunner.submit(new BaseTask(4) {
            @Override
            public void execute() {
                try {
                    RequestPart response = new HttpRequest("/faqs/" + publishId + "/", environment, core.config)
                            .makeRequest(new AnalyticsRequest(new HashMap<>()));
                    JSONObject faq = new JSONObject(response.label);
                    final String title = faq.optString("title", "");
                    final String body = faq.optString("body", "");
                    environment.post(new BaseTask(4) {
                        @Override
                        public void execute() {
                            show(title, body);
                        }
                    });
                } catch (AppException | JSONException e) {
                    ResultKt.logException("Helpshift_QuestionFrag", "Loading the FAQ failed", e);
                }
            }
        }).start();
    }

    /** Puts up the FAQ's title and its answer (the answer may be HTML). */
    public void show(String title, String body) {
        if (questionText == null || !isAdded()) {
            return;
        }
        setTitle(title);
        questionText.setText(Html.fromHtml(body, Html.FROM_HTML_MODE_COMPACT));
    }
}
