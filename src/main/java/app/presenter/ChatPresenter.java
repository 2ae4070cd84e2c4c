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
public class ChatPresenter {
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
}
