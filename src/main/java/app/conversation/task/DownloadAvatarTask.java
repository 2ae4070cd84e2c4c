/*
 * Fetches or refreshes the avatar of a message's author. When config holds an avatar URL for the
 * author, cached metadata for that URL sets the age check and AvatarDownloader is called with a
 * flag that is true when the cache is older than the expiry. Without a URL, the message's local
 * avatar path is stored on the author, the message is saved and AVATAR_IMAGE_DOWNLOADED is fired
 * at once.
 */
package app.conversation.task;

import app.netcache.CachedAvatar;
import app.conversation.AuthorInfo;
import app.conversation.AvatarDownloader;
import app.conversation.Message;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.environment.ChatEnvironment;
import app.install.SettingsLongReader;
import app.support2.AvatarCacheStore;
import app.support.AppUtils;
import app.task.BaseTask;

public class DownloadAvatarTask extends BaseTask {

    public final UserConversationManager controller;
    public final Message message;

    public DownloadAvatarTask(final UserConversationManager controller,
                              final Message message) {
        super(4);
        this.controller = controller;
        this.message = message;
    }

    @Override
    public void execute() {
        final AccountContext api = controller.accountContext;
        final ChatEnvironment sdk = controller.environment;

        final AuthorInfo authorInfo = message.author;
        final String imageId = sdk.configStore.getAvatarUrl(authorInfo.authorId);
        if (AppUtils.isNotBlank(imageId)) {
            final CachedAvatar cachedAvatar =
                ((AvatarCacheStore) ((SupportComponents) api).getStorage().avatarStore)
                    .fetchUrlMetadata(imageId);

            final long lastModified;
            final boolean forceSync;
            if (cachedAvatar != null) {
                forceSync = cachedAvatar.refreshRequired;
                lastModified = cachedAvatar.timestamp;
            } else {
                forceSync = false;
                // With no cached entry the age is the full current time, which exceeds any
                // configured expiry, so a first download always takes the stale path.
                lastModified = 0;
            }
            final long currentTime = System.currentTimeMillis();

            // Defaults to 14,400,000 ms, four hours, when the setting is absent. Example: cached
            // at time t and now t + 18,000,000 ms gives an age greater than 14,400,000, so the
            // flag is true.
            final long MAX_AVATAR_AGE = SettingsLongReader.readLong(14400000L, sdk.configStore.settings, "avatarCacheExpiry");
            if ((currentTime - lastModified) > MAX_AVATAR_AGE) {
                AvatarDownloader.download(api, sdk, imageId, cachedAvatar, true, message);
            } else if (forceSync) {
                AvatarDownloader.download(api, sdk, imageId, cachedAvatar, false, message);
            } else {
                AvatarDownloader.download(api, sdk, imageId, cachedAvatar, false, message);
            }
        } else {
            authorInfo.localAvatarPath = message.resolveLocalAvatarPath();
            ((SupportComponents) api).getConversationHandler().saveMessage(message);
            message.notifyEvent(Message.Event.AVATAR_IMAGE_DOWNLOADED);
        }
    }
}
