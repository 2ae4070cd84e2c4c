/*
 * Serves FamilyInfoTabFragment both as an RxJava Consumer and as an ActivityResultCallback. Kind 1
 * replaces the adapter's items and avatar keys with a freshly emitted family list. Any other kind
 * passes the emitted user's UUID to the adapter as the current user. onActivityResult asks the
 * view model to reload family info, but only when the launched activity reports success.
 */
package app.familyinfo;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoTabFragment;

import app.clinical.Timeline;
import app.clinical.User;

import app.familyinfo2.FamilyMembersAdapter;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FamilyInfoConsumer implements ActivityResultCallback, Consumer {
    public final int kind;
    public final FamilyInfoTabFragment fragment;

    public FamilyInfoConsumer(FamilyInfoTabFragment familyInfoTabFragment, int kind) {
        this.kind = kind;
        this.fragment = familyInfoTabFragment;
    }

    @Override
    public void accept(Object object) {
        switch (this.kind) {
            case 1: {
                List familyItems = (List) object;
                int marker = FamilyInfoTabFragment.COMPANION_ID;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                FamilyMembersAdapter adapter = this.fragment.getAdapter();
                Intrinsics.checkNotNullExpressionValue(familyItems, "familyItems");
                // Clearing before addAll replaces the contents outright, so repeated emissions do
                // not accumulate duplicates.
                adapter.getItems().clear();
                adapter.getItems().addAll(familyItems);
                adapter.getAvatarKeys().clear();
                List avatarKeys = adapter.getAvatarKeys();
                ArrayList profileColors = new ArrayList<>();
                // Only items whose value is a Timeline with a non-null profileColor add a key. For
                // example, four items where two are coloured Timelines produce two avatar keys, so
                // avatarKeys can be shorter than items.
                Iterator iterator = familyItems.iterator();
                while (iterator.hasNext()) {
                    Object payload = ((ListItem) iterator.next()).getValue();
                    // only family member entries carry a profile color
                    Timeline timeline = payload instanceof Timeline ? (Timeline) payload : null;
                    String profileColor = timeline != null ? timeline.profileColor : null;
                    if (profileColor == null) {
                        continue;
                    }
                    profileColors.add(profileColor);
                }
                avatarKeys.addAll(profileColors);
                // A single full refresh runs after both lists have been rebuilt.
                adapter.notifyDataSetChanged();
                return;
            }
            default: {
                User user = (User) object;
                int marker = FamilyInfoTabFragment.COMPANION_ID;
                Intrinsics.checkNotNullParameter(this.fragment, "this$0");
                FamilyMembersAdapter adapter = this.fragment.getAdapter();
                // The adapter is refreshed, then its current user id is set to this UUID.
                String uuid = user.getUUID();
                adapter.notifyDataSetChanged();
                adapter.setCurrentUserId(uuid);
                return;
            }
        }
    }

    @Override
    public void onActivityResult(Object object) {
        ActivityResult result = (ActivityResult) object;
        int marker = FamilyInfoTabFragment.COMPANION_ID;
        Intrinsics.checkNotNullParameter(this.fragment, "this$0");
        // A result code of -1 is Activity.RESULT_OK. A cancelled or any other result leaves the
        // list untouched.
        if (result.getResultCode() == -1) {
            this.fragment.getViewModel().loadFamilyInfo();
        }
    }
}
