package app.presenter;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import app.chat2.AuthenticationFailureFragment;
import app.chat2.ChatFragment;

import com.kaz.braunthermometer.R;

import java.util.Map;

/**
 * Leads the user through the support screens inside the support screen's flow container: it puts
 * up the chat, or the notice that the user's sign-in was refused. Screens it opens read their
 * arguments from bundle.
 */
public class ChatPresenter implements contract.SearchContract {
    public final Context context;
    public final FragmentManager fragmentManager;
    /** The arguments the support screens were opened with, handed on to the screens it opens. */
    public final Bundle bundle;

    public ChatPresenter(Context context, FragmentManager fragmentManager, Bundle bundle) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    /** The user's setup is done: the chat opens (config holds the chat's options). */
    public void startConversationFlow(Map<String, Object> config) {
        showConversationScreen();
    }

    /** Puts the chat in the flow container. */
    public void showConversationScreen() {
        ChatFragment fragment = new ChatFragment();
        fragment.setArguments(new Bundle(bundle));
        fragmentManager.beginTransaction()
                .replace(R.id.flow_fragment_container, fragment, "HSConversationFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Puts up the FAQ section asked for (its publish id is the bundle's sectionPublishId; none
     * asks for every section): the helpdesk's FAQ sections are fetched on its runner, and the
     * section's FAQs are listed in the results screen, whose rows open each FAQ.
     */
    public void showFaqSection() {
        if (!(app.runtime.AppContext.core instanceof app.install.Core)) {
            return;
        }
        final app.install.Core core = (app.install.Core) app.runtime.AppContext.core;
        final app.environment.ChatEnvironment environment = core.container;
        final String section = bundle.getString(fragments.SupportFragment.KEY_SECTION_PUBLISH_ID, "");
        environment.taskRunner.submit(new app.faq.sync.FetchFaqsTask(new app.faq.sync.FaqHelper(environment, core.config, null),
                new app.common.TaskCallback() {
                    @Override
                    public void f(Object result) {
                        final java.util.ArrayList<model.SearchResult> faqs = sectionFaqs(((app.faq.sync.TaskResult) result).payload, section);
                        environment.post(new app.task.BaseTask(4) {
                            @Override
                            public void execute() {
                                showFaqs(faqs);
                            }
                        });
                    }

                    @Override
                    public void c(Object error) {
                        app.runtime.ResultKt.logException("Helpshift_FaqFlow", "Fetching the FAQ sections failed: " + error, null);
                    }
                })).start();
    }

    /** The FAQs of the sections fetched (a JSON array of sections with their faqs) under the publish id asked for, or of all. */
    static java.util.ArrayList<model.SearchResult> sectionFaqs(Object sections, String section) {
        java.util.ArrayList<model.SearchResult> faqs = new java.util.ArrayList<>();
        org.json.JSONArray array = sections instanceof org.json.JSONArray ? (org.json.JSONArray) sections : new org.json.JSONArray();
        for (int i = 0; i < array.length(); i++) {
            org.json.JSONObject current = array.optJSONObject(i);
            if (current == null || !(section.isEmpty() || section.equals(current.optString("publish_id")))) {
                continue;
            }
            org.json.JSONArray questions = current.optJSONArray("faqs");
            for (int j = 0; questions != null && j < questions.length(); j++) {
                org.json.JSONObject faq = questions.optJSONObject(j);
                if (faq != null) {
                    faqs.add(new model.SearchResult(faq.optString("publish_id"), faq.optString("title"), new java.util.ArrayList<String>()));
                }
            }
        }
        return faqs;
    }

    /** Lists the FAQs in the results screen in the flow container. */
    void showFaqs(java.util.ArrayList<model.SearchResult> faqs) {
        app.search.SearchResultFragment list = new app.search.SearchResultFragment();
        Bundle arguments = new Bundle(bundle);
        arguments.putParcelableArrayList("search_fragment_results", faqs);
        list.setArguments(arguments);
        list.presenter = this;
        fragmentManager.beginTransaction()
                .replace(R.id.flow_fragment_container, list, "HSSearchResultFragment")
                .commitAllowingStateLoss();
    }

    /** The user's new conversation was created: the chat shows it. */
    public void openCreatedConversation() {
        showConversationScreen();
    }

    /** The server refused the user's auth token: the notice replaces the support screens. */
    public void onAuthenticationFailure() {
        fragmentManager.beginTransaction()
                .replace(R.id.flow_fragment_container, new AuthenticationFailureFragment(), "HSAuthenticationFailureFragment")
                .commitAllowingStateLoss();
    }

    /**
     * None of the FAQs found helped: the search results go and the new-conversation form is back
     * (the one under them on the back stack, else a new one).
     */
    @Override
    public void retry() {
        if (fragmentManager.isStateSaved()) {
            return;
        }
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        app.chat2.SearchFragment form = new app.chat2.SearchFragment();
        form.setArguments(new Bundle(bundle));
        fragmentManager.beginTransaction()
                .replace(R.id.flow_fragment_container, form, "HSNewConversationFragment")
                .commitAllowingStateLoss();
    }

    /**
     * Shows the picked attachment full size over the flow (the back key returns); bundle is the
     * picker's, handed on with the file's path.
     */
    public void showAttachmentPreview(app.attachment.ConversationInfo attachment, Bundle bundle,
                                      app.search.AttachmentPreviewFragment.LaunchSource source) {
        app.search.AttachmentPreviewFragment fragment = new app.search.AttachmentPreviewFragment();
        Bundle arguments = new Bundle(bundle);
        arguments.putString(app.search.AttachmentPreviewFragment.KEY_ATTACHMENT_PATH, attachment.filePath);
        fragment.setArguments(arguments);
        fragment.launchSource = source;
        app.fragment.FragmentTransactions.replaceFragment(fragmentManager, R.id.flow_fragment_container, fragment,
                "HSAttachmentPreviewFragment", true);
    }
}
