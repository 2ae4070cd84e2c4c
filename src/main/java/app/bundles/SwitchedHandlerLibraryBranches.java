/*
 * Packs many single-purpose callbacks into one class. The int kind, fixed by the constructor,
 * picks the branch that runs in createModules, readFromJson, apply and fromBundle. block,
 * extractVersion, invoke, resolveModules and isMediaCodeSequence act the same for every instance.
 * Callers take one of the static KIND_ instances and call the interface method they need. The
 * branches restore playback objects from Bundle keys, build TS or AAC extractors, match two ID3
 * frame ids, read JSON values, read a count or joined blobs from a cursor, and report a fixed
 * playback error to a handle.
 */
package app.bundles;

// Library lambdas that the decompiler merged into SwitchedHandler (kinds 0 to 18, which it ran as
// JsonCodecs.Reader, ApiConstants.Callback, ListenerHolder.Listener, ExtractorsFactory, Bundleable.Creator,
// MediaDownloader.Listener, Reporter.Callback and ContentSource.Listener): ExoPlayer's bundle creators,
// extractor factories, ID3 frame predicate and player error, datatransport's cursor readers and
// Firebase/Crashlytics' version, JSON and file callbacks. They stay out of the build
// (out-of-build.txt); the libraries run their own.

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.JsonReader;
import constants.MediaConstants;
import content.ContentSource;
import download.MediaDownloader;
import extractor.Extractor;
import extractor.ExtractorsFactory;
import extractor.ExtractorsHelper;
import extractor.mpeg.AacReader;
import extractor.ts.TsReader;
import json.JsonCodecs;
import media.MediaDescriptor;
import reporting.Reporter;
import reporting.SQLiteUtils;
import tracks.Timeline;
import tracks.TimelineUtils;
import transport.ApiLogger;
import util.Assertions;
import util.BundleableUtils;
import util.ListenerHolder;
import video.VideoSize;
import v2.Bundleable;
import v2.ChatViewListener;
import v2.ExoPlayerImpl;
import v2.ExoPlaybackCause;
import v2.ExoPlaybackException;
import v2.PlaybackConfig;
import v2.PlaybackSpeed;
import v2.Playback;
import v2.TrackInfo;
import v2.VideoRotation;
import v3.TrackGroup;

final class SwitchedHandlerLibraryBranches {
    // The moved members, nested under the name they had so that they read as written.
    static final class SwitchedHandler implements JsonCodecs.Reader, ApiConstants.Callback, ListenerHolder.Listener, ExtractorsFactory, Bundleable.Creator, MediaDownloader.Listener, Reporter.Callback, ContentSource.Listener {
        /**
         * kind is the only per-instance state, and every switch below reads it.
         */
        int kind; SwitchedHandler(int kind) { this.kind = kind; }

    public static final SwitchedHandler KIND_0 = new SwitchedHandler(0);
    public static final SwitchedHandler KIND_1 = new SwitchedHandler(1);
    public static final SwitchedHandler KIND_10 = new SwitchedHandler(10);
    public static final SwitchedHandler KIND_11 = new SwitchedHandler(11);
    public static final SwitchedHandler KIND_12 = new SwitchedHandler(12);
    public static final SwitchedHandler KIND_16 = new SwitchedHandler(16);
    public static final SwitchedHandler KIND_17 = new SwitchedHandler(17);
    public static final SwitchedHandler KIND_18 = new SwitchedHandler(18);
    public static final SwitchedHandler KIND_3 = new SwitchedHandler(3);
    public static final SwitchedHandler KIND_4 = new SwitchedHandler(4);
    public static final SwitchedHandler KIND_6 = new SwitchedHandler(6);
    public static final SwitchedHandler KIND_7 = new SwitchedHandler(7);
    public static final SwitchedHandler KIND_8 = new SwitchedHandler(8);
    @Override
    public final void block() {
        // Calls SQLiteUtils.fixErrorReportingFiles whatever the kind; it takes no arguments and
        // returns nothing.
        SQLiteUtils.fixErrorReportingFiles();
    }

    @Override
    public final Extractor[] createModules() {
        // Kind 9 gives TsReader(0), and every other kind, such as 0 or 18, gives AacReader. Each
        // call builds a new array and a new extractor.
        switch (this.kind) {
            case 9:
                return new Extractor[]{new TsReader(0)};
            default:
                return new Extractor[]{new AacReader()};
        }
    }

    @Override
    public final String extractVersion(Object obj) {
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        // targetSdkVersion is read with no API-level check, so only a null ApplicationInfo gives
        // the empty string. For example, targetSdk 33 gives "33".
        return applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
    }

    @Override
    public final void invoke(Object obj) {
        Playback.Handle handle = (Playback.Handle) obj;
        int initFlag = ExoPlayerImpl.INIT_FLAG;
        // Every call builds a new exception from ExoPlaybackCause(1) and code 1003 and passes it
        // to setError on the handle.
        handle.setError(ExoPlaybackException.shared(new ExoPlaybackCause(1), 1003));
    }

    @Override
    public final Object readFromJson(JsonReader jsonReader) throws IOException {
        // Kind 17 reads through readNullable, and every other kind through readValue.
        switch (this.kind) {
            case 17:
                return JsonCodecs.readNullable(jsonReader);
            default:
                return JsonCodecs.readValue(jsonReader);
        }
    }

    @Override
    public final Extractor[] resolveModules(Uri uri, Map map) {
        // Passes this instance, together with uri and map, to the helper; the result depends on
        // ExtractorsHelper.
        return ExtractorsHelper.resolveModules(this, uri, map);
    }

    // Matches the "COMM" and "MLLT" frame ids; version 2 only compares the first three characters.
    @Override
    public final boolean isMediaCodeSequence(int majorVersion, int id0, int id1, int id2, int id3) {
        MediaDownloader.Listener listener = MediaConstants.LISTENER;
        // For example, major version 2 with ids 'C', 'O', 'M' matches whatever id3 holds, while
        // version 3 also needs id3 to be 'M' (77). 'M', 'L', 'L', 'T' (84) matches on any version.
        return (id0 == 67 && id1 == 79 && id2 == 77 && (id3 == 77 || majorVersion == 2)) || (id0 == 77 && id1 == 76 && id2 == 76 && (id3 == 84 || majorVersion == 2));
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                Cursor cursor = (Cursor) obj;
                ApiLogger apiLogger = ApiConstants.LOGGER;
                // Only the first column of the first row is read. An empty cursor gives 0 instead
                // of null.
                return cursor.moveToNext() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
            }
            default: {
                Cursor cursor = (Cursor) obj;
                ApiLogger apiLogger = ApiConstants.LOGGER;
                ArrayList arrayList = new ArrayList();
                int totalLength = 0;
                // The first pass collects every blob and adds up their lengths, so the result can
                // be sized exactly once.
                while (cursor.moveToNext()) {
                    byte[] blob = cursor.getBlob(0);
                    arrayList.add(blob);
                    totalLength += blob.length;
                }
                byte[] result = new byte[totalLength];
                int offset = 0;
                // The second pass copies the blobs back to back in row order. For example, blobs
                // of 3 and 5 bytes give an 8-byte array, with the second blob starting at offset
                // 3. A cursor with no rows gives an empty array.
                for (int index = 0; index < arrayList.size(); index++) {
                    byte[] chunk = (byte[]) arrayList.get(index);
                    System.arraycopy(chunk, 0, result, offset, chunk.length);
                    offset += chunk.length;
                }
                return result;
            }
        }
    }

    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        int kind = this.kind;
        switch (kind) {
            case 2:
                // Each of the three ints defaults to 0 when its key is absent.
                return new VideoRotation(bundle.getInt(VideoRotation.keyFor(0), 0), bundle.getInt(VideoRotation.keyFor(1), 0), bundle.getInt(VideoRotation.keyFor(2), 0));
            case 4:
                ChatViewListener.Options.Builder builder = new ChatViewListener.Options.Builder();
                long start = bundle.getLong(ChatViewListener.Options.keyFor(0), 0L);
                // start must be non-negative. end must be non-negative or Long.MIN_VALUE, which is
                // also its default when absent. Other values fail these checks before build runs.
                Assertions.checkArgument(start >= 0);
                builder.startPositionUs = start;
                long end = bundle.getLong(ChatViewListener.Options.keyFor(1), Long.MIN_VALUE);
                Assertions.checkArgument(end == Long.MIN_VALUE || end >= 0);
                builder.endPositionUs = end;
                builder.removeBefore = bundle.getBoolean(ChatViewListener.Options.keyFor(2), false);
                builder.removeAfter = bundle.getBoolean(ChatViewListener.Options.keyFor(3), false);
                builder.relativeToDefault = bundle.getBoolean(ChatViewListener.Options.keyFor(4), false);
                return builder.build();
            case 5:
                // Both floats default to 1.0 when absent.
                return new PlaybackSpeed(bundle.getFloat(PlaybackSpeed.keyFor(0), 1.0f), bundle.getFloat(PlaybackSpeed.keyFor(1), 1.0f));
            case 6:
                // The stored type must be 3. The boolean at keyFor(1) decides whether keyFor(2) is
                // read at all.
                Assertions.checkArgument(bundle.getInt(PlaybackConfig.keyFor(0), -1) == 3);
                return bundle.getBoolean(PlaybackConfig.keyFor(1), false) ? new PlaybackConfig(bundle.getBoolean(PlaybackConfig.keyFor(2), false)) : new PlaybackConfig();
            case 7:
                Bundleable.Creator<TrackInfo.Entry> creator = TrackInfo.Entry.CREATOR;
                TrackGroup trackGroup = BundleableUtils.fromNullable(TrackGroup.CREATOR, bundle.getBundle(TrackInfo.Entry.keyFor(0)));
                // The track group is required. Its length sizes the zero-filled and false-filled
                // arrays passed to c_2.a along with the stored arrays, so a group of 2 supplies
                // {0, 0} and {false, false}. index defaults to -1.
                Objects.requireNonNull(trackGroup);
                int[] supports = com.google.common.base.c_2.a(bundle.getIntArray(TrackInfo.Entry.keyFor(1)), new int[trackGroup.length]);
                int index = bundle.getInt(TrackInfo.Entry.keyFor(2), -1);
                boolean[] selected = com.google.common.base.c_2.a(bundle.getBooleanArray(TrackInfo.Entry.keyFor(3)), new boolean[trackGroup.length]);
                return new TrackInfo.Entry(trackGroup, supports, index, selected);
            case 12:
                long timeUs = bundle.getLong(MediaDescriptor.Clip.keyFor(0), 0L);
                int count = bundle.getInt(MediaDescriptor.Clip.keyFor(1), -1);
                ArrayList parcelableArrayList = bundle.getParcelableArrayList(MediaDescriptor.Clip.keyFor(2));
                int[] intArray = bundle.getIntArray(MediaDescriptor.Clip.keyFor(3));
                long[] longArray = bundle.getLongArray(MediaDescriptor.Clip.keyFor(4));
                long offsetUs = bundle.getLong(MediaDescriptor.Clip.keyFor(5), 0L);
                boolean flag = bundle.getBoolean(MediaDescriptor.Clip.keyFor(6), false);
                // Missing URI, int and long arrays become empty arrays, so MediaDescriptor.Clip
                // never gets null for them. The constructor takes the int array before the URIs.
                Uri[] uris = parcelableArrayList == null ? new Uri[0] : (Uri[]) parcelableArrayList.toArray(new Uri[0]);
                if (intArray == null) {
                    intArray = new int[0];
                }
                if (longArray == null) {
                    longArray = new long[0];
                }
                return new MediaDescriptor.Clip(timeUs, count, intArray, uris, longArray, offsetUs, flag);
            case 13:
                TimelineUtils.Parameters parameters = TimelineUtils.Parameters.DEFAULT;
                // The parameters come entirely from the bundle, through the builder.
                return new TimelineUtils.ParametersBuilder(bundle, null).build();
            case 14:
                Timeline emptyTimeline = Timeline.EMPTY_TIMELINE;
                Timeline.Builder timelineBuilder = new Timeline.Builder(bundle);
                // The whole bundle is handed to Timeline.Builder, and the builder is then passed
                // to the Timeline constructor.
                return new Timeline(timelineBuilder);
            default:
                // Every kind without its own case lands here, such as 0, 1, 3 or 16. The three
                // ints default to 0 and the float to 1.0 when absent.
                return new VideoSize(bundle.getInt(VideoSize.keyFor(0), 0), bundle.getInt(VideoSize.keyFor(1), 0), bundle.getInt(VideoSize.keyFor(2), 0), bundle.getFloat(VideoSize.keyFor(3), 1.0f));
        }
    }
    }
}
