package app.conversation;

import android.content.ContentValues;

import app.core.AccountContext;
import app.core.DownloadManager;
import app.core.SupportComponents;
import app.device2.DeviceManager;
import app.environment.ChatEnvironment;
import app.netcache.CachedAvatar;
import app.request2.Downloader;
import app.request2.ErrorReport;
import app.request2.EventCallback;
import app.support2.AvatarCacheStore;

/**
 * Fetches the avatar of a message's author into the app's own storage. When it arrives, its path
 * goes to the author, the message is saved and told AVATAR_IMAGE_DOWNLOADED; when it fails, the
 * message is told AVATAR_IMAGE_DOWNLOAD_FAILED. Either way the url's metadata records when it was
 * fetched and whether that worked, which DownloadAvatarTask reads the next time.
 */
public final class AvatarDownloader {
    private AvatarDownloader() {
    }

    /**
     * expired: the stored copy is older than the avatar cache expiry, so it is fetched again without
     * the cache; otherwise (the last fetch failed) the cached copy may answer.
     */
    public static void download(final AccountContext api, ChatEnvironment sdk, final String url,
                                CachedAvatar cachedAvatar, boolean expired, final Message message) {
        final SupportComponents components = (SupportComponents) api;
        ErrorReport request = new ErrorReport(url, null, null, false, url, expired);
        Downloader downloader = components.getMessageStore();
        DeviceManager signer = new DeviceManager(sdk, components, url);
        ((DownloadManager) downloader).download(request, Downloader.Scope.INTERNAL_ONLY, signer, new EventCallback() {
            @Override
            public void onError(String id, int code) {
                record(components, url, false);
                message.notifyEvent(Message.Event.AVATAR_IMAGE_DOWNLOAD_FAILED);
            }

            @Override
            public void onMessage(String id, String filePath, String contentType) {
                record(components, url, true);
                message.author.localAvatarPath = filePath;
                components.getConversationHandler().saveMessage(message);
                message.notifyEvent(Message.Event.AVATAR_IMAGE_DOWNLOADED);
            }

            @Override
            public void onProgress(String id, int progress) {
            }
        });
    }

    static void record(SupportComponents components, String url, boolean succeeded) {
        Object store = components.getStorage().avatarStore;
        if (store == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("last_fetch_ts", System.currentTimeMillis());
        values.put("is_last_fetch_success", succeeded);
        ((AvatarCacheStore) store).updateUrlMetadata(url, values);
    }
}
