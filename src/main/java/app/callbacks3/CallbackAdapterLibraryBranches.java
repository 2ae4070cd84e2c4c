/*
 * Runs library callbacks behind one adapter. Each constructor sets a kind number, and that number
 * picks the branch each interface method takes; two fields carry the captured target and its
 * argument. The track-info factory builds per-track info lists for text or video track selection.
 * One set of branches forwards a change to a player listener. execute records upload failures or
 * dropped events, handle chains two deferred handlers, and onCompleted settles a result sink.
 * Every method casts lambda and arg to the types taken by the constructors of the kinds it serves.
 */
package app.callbacks3;

// Library lambdas that the decompiler merged into CallbackAdapter (kinds 0 to 16, which it ran as
// Guard.CriticalSection, Selection.Event, Selection.IterationFinishedEvent, TrackChooser.TrackInfo.Factory
// and Deferred.Handler): datatransport's uploader, ExoPlayer's listener events and track selector,
// Firebase components' deferred providers and Crashlytics' task completion. They stay out of the build
// (out-of-build.txt); the libraries run their own.

import android.graphics.Point;
import android.util.SparseArray;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;
import components.LazyProvider;
import config.Settings;
import config.SettingsProvider;
import deferred.Deferred;
import deferred.DeferredProvider;
import guard.Guard;
import health.DroppedEvent;
import items.ItemList;
import metadata.MetadataEntry;
import player.ActivityHolder;
import player.AppUserRequestSource;
import player.ConnectionHolder;
import player.Cursor;
import player.ExoPlayerImpl;
import player.Format;
import player.LocalNotificationService;
import player.PlayerError;
import playeranalytics.AgeGroupPicker;
import playeranalytics.Player;
import playerutil.Flags;
import playerutil.Selection;
import playerutil.Util;
import responses.ResponseData;
import source.Pager;
import source.TrackGroup;
import tasks.ResultSink;
import trackselection.SelectionArray;
import trackselection.TrackChooser;

final class CallbackAdapterLibraryBranches {
    // The moved members, nested under the name they had so that they read as written.
    static final class CallbackAdapter implements Guard.CriticalSection, Selection.Event, Selection.IterationFinishedEvent,
            TrackChooser.TrackInfo.Factory, Deferred.Handler {
        /**
         * kind picks the branch; lambda holds the captured target (parameters, uploader, listener,
         * collector, handler or sink) and arg its captured value. In the shown code only
         * constructors set these fields.
         */
        int kind; Object lambda, arg;
    /**
     * Kinds follow the argument types, not declaration order. Overloads with the same first type
     * differ only in the second, e.g. Player.Listener with Cursor gives kind 3 and with Pager
     * gives kind 12.
     */
    public CallbackAdapter(Deferred.Handler lambda, Deferred.Handler arg) { kind = 15; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(ResultSink lambda, ResponseData arg) { kind = 16; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(TrackChooser.Parameters lambda, String arg) { kind = 13; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(TrackChooser.Parameters lambda, int[] arg) { kind = 14; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(EventUploader lambda, Iterable arg) { kind = 0; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(EventUploader lambda, Map arg) { kind = 1; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AppUserRequestSource lambda, SelectionArray arg) { kind = 2; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, List arg) { kind = 8; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, ItemList arg) { kind = 11; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, MetadataEntry arg) { kind = 7; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, LocalNotificationService arg) { kind = 6; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, ConnectionHolder.Commands arg) { kind = 10; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, PlayerError arg) { kind = 5; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, ActivityHolder arg) { kind = 4; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, Cursor arg) { kind = 3; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(Player.Listener lambda, Pager arg) { kind = 12; this.lambda = lambda; this.arg = arg; }
    public CallbackAdapter(AgeGroupPicker lambda, ConnectionHolder arg) { kind = 9; this.lambda = lambda; this.arg = arg; }
    @Override
    public List create(int uniqueId, TrackGroup trackGroup, int[] tracks) {
        // Kind 13 builds text track infos and every other kind builds video ones; only kinds 13
        // and 14 store track parameters in lambda.
        switch (kind) {
            case 13: {
                TrackChooser.Parameters parameters = (TrackChooser.Parameters) this.lambda;
                String language = (String) this.arg;
                Ordering<Integer> integers = TrackChooser.FORMAT_VALUE_ORDERING;
                ImmutableList.Builder<Object> builder = ImmutableList.builder();
                for (int i = 0; i < trackGroup.length; i++) {
                    // Builds one TextTrackInfo per track index, with tracks[i] as that track's
                    // support value and the captured language, so tracks needs at least
                    // trackGroup.length entries.
                    builder.add(new TrackChooser.TextTrackInfo(uniqueId, trackGroup, i, parameters, tracks[i], language));
                }
                return builder.build();
            }
            default: {
                TrackChooser.Parameters parameters = (TrackChooser.Parameters) this.lambda;
                int[] mixedSupports = (int[]) this.arg;
                Ordering<Integer> integers = TrackChooser.FORMAT_VALUE_ORDERING;
                // uniqueId also indexes the captured mixed-support array, so it must be below that
                // array's length.
                int mixedSupport = mixedSupports[uniqueId];
                int viewportWidth = parameters.viewportWidth;
                int viewportHeight = parameters.viewportHeight;
                boolean orientationMayChange = parameters.viewportOrientationMayChange;
                // Smallest pixel count among the formats that still fill the viewport
                int maxPixels;
                // A pixel limit is computed only when both viewport sides are set (not
                // Integer.MAX_VALUE); otherwise maxPixels stays MAX_VALUE and every track counts
                // as selected by viewport.
                if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
                    maxPixels = Integer.MAX_VALUE;
                    for (int i = 0; i < trackGroup.length; i++) {
                        Format format = trackGroup.formats[i];
                        int width = format.width;
                        // Formats whose width or height is not positive take no part in the limit.
                        if (width > 0) {
                            int height = format.height;
                            if (height > 0) {
                                int fitHeight;
                                int fitWidth;
                                // When orientation may change and the format's landscape or
                                // portrait shape differs from the viewport's, the sides are
                                // swapped, e.g. a 1080x1920 viewport fits a 1280x720 format as
                                // 1920 wide by 1080 high.
                                if (orientationMayChange && (width > height) != (viewportWidth > viewportHeight)) {
                                    fitHeight = viewportWidth;
                                    fitWidth = viewportHeight;
                                } else {
                                    fitWidth = viewportWidth;
                                    fitHeight = viewportHeight;
                                }
                                // Cross-multiplying compares aspect ratios without division. When
                                // scaledWidth is at least scaledHeight the box width is kept and
                                // the height follows the format's ratio, e.g. 1280x720 in
                                // 1920x1080 gives 1382400 on both sides and the point 1920x1080.
                                int scaledWidth = width * fitHeight;
                                int scaledHeight = height * fitWidth;
                                Point point;
                                if (scaledWidth >= scaledHeight) {
                                    point = new Point(fitWidth, Util.ceilDivide(scaledHeight, width));
                                } else {
                                    point = new Point(Util.ceilDivide(scaledWidth, height), fitHeight);
                                }
                                int formatWidth = format.width;
                                int formatHeight = format.height;
                                int pixels = formatWidth * formatHeight;
                                // A format counts toward the limit when each side reaches 98% of
                                // the fitted point, truncated. For 1920x1080 that means width at
                                // least 1881 and height at least 1058, and the smallest qualifying
                                // pixel count is kept.
                                if (formatWidth >= (int) (point.x * 0.98F) && formatHeight >= (int) (point.y * 0.98F) && pixels < maxPixels) {
                                    maxPixels = pixels;
                                }
                            }
                        }
                    }
                } else {
                    maxPixels = Integer.MAX_VALUE;
                }
                ImmutableList.Builder<Object> builder = ImmutableList.builder();
                for (int i = 0; i < trackGroup.length; i++) {
                    Format format = trackGroup.formats[i];
                    int width = format.width;
                    int height;
                    int pixelCount;
                    // The pixel count is -1 when either side holds the unset value -1.
                    if (width != -1 && (height = format.height) != -1) {
                        pixelCount = width * height;
                    } else {
                        pixelCount = -1;
                    }
                    // Without a limit every track passes; with one, a track passes only if its
                    // pixel count is known and not larger. With maxPixels 2073600, a 1280x720
                    // track (921600) passes and a 2560x1440 track (3686400) does not.
                    boolean selectedByViewport = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
                    // Every track in the group gets the same mixedSupport, taken by the group's
                    // uniqueId.
                    builder.add(new TrackChooser.VideoTrackInfo(uniqueId, trackGroup, i, parameters, tracks[i], mixedSupport, selectedByViewport));
                }
                return builder.build();
            }
        }
    }

    @Override
    public void invoke(Object obj, Flags flags) {
        // Kind 9. For each flag key it takes the listener registered under that key in the
        // collector's listeners and copies it into a new array sized to the flags. A key with no
        // listener throws NullPointerException, and onEvents is then not reached.
        AgeGroupPicker collector = (AgeGroupPicker) this.lambda;
        ConnectionHolder holder = (ConnectionHolder) this.arg;
        Player player = (Player) obj;
        SparseArray<Player.Listener> sparseArray = collector.listeners;
        SparseArray sparseArray2 = new SparseArray<>(flags.size());
        for (int i = 0; i < flags.size(); i++) {
            int key = flags.get(i);
            Player.Listener listener = sparseArray.get(key);
            Objects.requireNonNull(listener);
            sparseArray2.append(key, listener);
        }
        player.onEvents();
    }

    @Override
    public void invoke(Object player) {
        // Kind 2 hands the source's tracks and the captured selections to a connection listener.
        // Kinds 3 to 8, 10 and 11 call the player callback that matches the captured value's type,
        // and the default branch handles kind 12's pager.
        switch (kind) {
            case 2: {
                AppUserRequestSource source = (AppUserRequestSource) this.lambda;
                SelectionArray selections = (SelectionArray) this.arg;
                ConnectionHolder.Listener listener = (ConnectionHolder.Listener) player;
                int sessionCount = ExoPlayerImpl.sessionCount;
                listener.onTracksChanged(source.tracks, selections);
                return;
            }
            case 3: {
                Player.Listener listener = (Player.Listener) this.lambda;
                Cursor cursor = (Cursor) this.arg;
                ((Player) player).onCursorChanged();
                return;
            }
            case 4: {
                Player.Listener listener = (Player.Listener) this.lambda;
                ActivityHolder activityHolder = (ActivityHolder) this.arg;
                ((Player) player).onActivityHolderChanged();
                return;
            }
            case 5: {
                Player.Listener listener = (Player.Listener) this.lambda;
                PlayerError error = (PlayerError) this.arg;
                ((Player) player).onPlayerError();
                return;
            }
            case 6: {
                Player.Listener listener = (Player.Listener) this.lambda;
                LocalNotificationService localNotificationService = (LocalNotificationService) this.arg;
                ((Player) player).onNotificationServiceChanged();
                return;
            }
            case 7: {
                Player.Listener listener = (Player.Listener) this.lambda;
                MetadataEntry metadata = (MetadataEntry) this.arg;
                ((Player) player).onMetadata();
                return;
            }
            case 8: {
                Player.Listener listener = (Player.Listener) this.lambda;
                List list = (List) this.arg;
                ((Player) player).onListChanged();
                return;
            }
            case 10: {
                Player.Listener listener = (Player.Listener) this.lambda;
                ConnectionHolder.Commands commands = (ConnectionHolder.Commands) this.arg;
                ((Player) player).onCommandsChanged();
                return;
            }
            case 11: {
                Player.Listener listener = (Player.Listener) this.lambda;
                ItemList itemList = (ItemList) this.arg;
                // Kind 11 fires two callbacks in order: first the item list change, then the item
                // count change.
                Player target = (Player) player;
                target.onItemListChanged();
                int count = itemList.count;
                target.onItemCountChanged();
                return;
            }
            default: {
                Player.Listener listener = (Player.Listener) this.lambda;
                Pager pager = (Pager) this.arg;
                ((Player) player).onPagerChanged();
                return;
            }
        }
    }

    @Override
    public Object execute() {
        // Kind 0 marks the captured events as failed in the uploader's event store. Kind 1 falls
        // to the default branch and reads arg as a map of String keys to Integer counts.
        switch (kind) {
            case 0: {
                EventUploader uploader = (EventUploader) this.lambda;
                Iterable events = (Iterable) this.arg;
                uploader.eventStore.recordFailure(events);
                return null;
            }
            default: {
                EventUploader uploader = (EventUploader) this.lambda;
                Map errors = (Map) this.arg;
                for (Map.Entry entry : (Set<Map.Entry>) errors.entrySet()) {
                    // Records each entry's count as dropped, under the invalid-payload reason and
                    // the entry's key; an empty map records nothing.
                    uploader.healthMetrics.recordDropped(((Integer) entry.getValue()).intValue(), DroppedEvent.Reason.INVALID_PAYLOD,
                            (String) entry.getKey());
                }
                return null;
            }
        }
    }

    @Override
    public void handle(DeferredProvider provider) {
        // Kind 15 runs the first handler, then the second, on the same provider; if the first
        // throws, the second never runs.
        Deferred.Handler first = (Deferred.Handler) this.lambda;
        Deferred.Handler second = (Deferred.Handler) this.arg;
        Deferred.Handler<Object> emptyHandler = LazyProvider.EMPTY_HANDLER;
        first.handle(provider);
        second.handle(provider);
    }

    public void onCompleted(Exception error) {
        // Kind 16 settles the sink with the error when one is given and with the captured response
        // otherwise, so each call runs exactly one of setError or setResult.
        ResultSink sink = (ResultSink) this.lambda;
        ResponseData response = (ResponseData) this.arg;
        Settings settings = SettingsProvider.DEFAULT;
        if (error != null) {
            sink.setError(error);
        } else {
            sink.setResult(response);
        }
    }

    }
}
