/*
 * Packs many single-purpose callbacks into one class. The int kind, fixed by the constructor,
 * picks the branch that runs in createModules, accept, fromBundle and apply. invoke,
 * extractVersion, resolveModules and readFromJson act the same for every instance. Callers take
 * one of the static KIND_ instances and call the method of the interface they expect. In methods
 * that switch on kind, any kind not listed falls to the default branch. The branches restore
 * playback objects from Bundle keys, build extractor arrays, read a filename-and-contents JSON
 * object, wrap a lock timeout, read one long from a cursor and turn a payload into UTF-8 bytes.
 */
package app.bundles;

// Library lambdas that the decompiler merged into DispatchFunction (kinds 0 to 16, which it ran as
// JsonCodecs.Reader, ApiConstants.Callback, ListenerHolder.Listener, ListenerHolder.ErrorListener,
// ExtractorsFactory, Bundleable.Creator, ResourceReleaser and ContentSource.Listener): ExoPlayer's
// bundle creators, extractor factories and listener events, datatransport's lock and cursor
// callbacks and Crashlytics/Firebase's JSON readers. They stay out of the build (out-of-build.txt);
// the libraries run their own.

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;
import android.util.SparseBooleanArray;
import collections.SizedList;
import compat.BundleLists;
import compat.StringHelper;
import content.ContentSource;
import encoding.JsonOptions;
import extractor.Extractor;
import extractor.ExtractorsFactory;
import extractor.ExtractorsHelper;
import extractor.flac.FlacReader;
import extractor.mp4.Mp4Reader;
import extractor.mpeg.Mp3Reader;
import extractor.ogg.OggReader;
import json.JsonCodecs;
import locking.LockTimeoutException;
import report.AutoValue_ContentEntry;
import report.ContentPayload;
import serialization.JsonSerializer;
import tracks.TimelineUtils;
import transport.ApiLogger;
import util.Assertions;
import util.ListenerHolder;
import util.ResourceReleaser;
import util.SparseFlags;
import v2.Bundleable;
import v2.ChatViewListener;
import v2.ExoPlaybackException;
import v2.LocalStores;
import v2.Playback;
import v3.UpdateRequest;

final class DispatchFunctionLibraryBranches {
    // The moved members, nested under the name they had so that they read as written.
    static final class DispatchFunction implements JsonCodecs.Reader, ApiConstants.Callback, ListenerHolder.Listener, ListenerHolder.ErrorListener, ExtractorsFactory, Bundleable.Creator, ResourceReleaser, ContentSource.Listener {
        /**
         * kind is the only state an instance holds, and every switch below reads it. It is not
         * final, so code in this package could reassign it after construction and change which
         * branches run.
         */
        int kind; DispatchFunction(int kind) { this.kind = kind; }
    /**
     * Shared instances, one per kind. Because they carry nothing but kind, one instance per kind
     * can serve every caller.
     */
    public static final DispatchFunction KIND_1 = new DispatchFunction(1);
    public static final DispatchFunction KIND_10 = new DispatchFunction(10);
    public static final DispatchFunction KIND_11 = new DispatchFunction(11);
    public static final DispatchFunction KIND_12 = new DispatchFunction(12);
    public static final DispatchFunction KIND_13 = new DispatchFunction(13);
    public static final DispatchFunction KIND_14 = new DispatchFunction(14);
    public static final DispatchFunction KIND_15 = new DispatchFunction(15);
    public static final DispatchFunction KIND_16 = new DispatchFunction(16);
    public static final DispatchFunction KIND_2 = new DispatchFunction(2);
    public static final DispatchFunction KIND_3 = new DispatchFunction(3);
    public static final DispatchFunction KIND_4 = new DispatchFunction(4);
    public static final DispatchFunction KIND_7 = new DispatchFunction(7);
    public static final DispatchFunction KIND_8 = new DispatchFunction(8);
    @Override
    public final void invoke(Object obj, SparseFlags flags) {
        // Intentionally empty.
    }

    /**
     * The same for every kind: the event is passed on by calling notifyChanged on the handle. obj
     * must be a Playback.Handle, or the cast throws ClassCastException.
     */
    @Override
    public final void invoke(Object obj) {
        ((Playback.Handle) obj).notifyChanged();
    }

    @Override
    public final Extractor[] createModules() {
        // Each call builds a new single-element array with a new extractor, so callers never share
        // one. Kind 8 gives FlacReader(0), kind 9 OggReader(0) and kind 10 Mp3Reader. Every other
        // kind, such as 1 or 16, gets Mp4Reader.
        switch (this.kind) {
            case 8:
                return new Extractor[]{new FlacReader(0)};
            case 9:
                return new Extractor[]{new OggReader(0)};
            case 10:
                return new Extractor[]{new Mp3Reader()};
            default:
                return new Extractor[]{new Mp4Reader()};
        }
    }

    @Override
    public final String extractVersion(Object obj) {
        // ApplicationInfo.minSdkVersion exists only from API 24, so an older device and a null
        // ApplicationInfo both give the empty string. For example, an app declaring minSdk 21 on
        // an API 30 device returns "21".
        ApplicationInfo applicationInfo = ((Context) obj).getApplicationInfo();
        return (applicationInfo == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo.minSdkVersion);
    }

    public final void accept(Object obj) {
        // Only kind 12 does anything: it runs the callback held by the result. Any other kind
        // returns without touching obj.
        switch (kind) {
            case 12:
                ((UpdateRequest.Result) obj).callback.invoke();
                return;
        }
    }
    @Override
    public final Bundleable fromBundle(Bundle bundle) {
        // Each kind restores a different type, reading the keys produced by that type's keyFor
        // helper. A bundle written under other keys gets the defaults below, not an error.
        switch (this.kind) {
            case 2:
                return new ExoPlaybackException(bundle);
            case 4: {
                Object unset = ChatViewListener.Clipping.UNSET;
                // Each field has a fallback for an absent key: -9223372036854775807 for the three
                // longs and -3.4028235E38 (negative Float.MAX_VALUE) for the two floats. An empty
                // bundle therefore yields a Clipping made entirely of these values.
                return new ChatViewListener.Clipping(bundle.getLong(ChatViewListener.Clipping.keyFor(0), -9223372036854775807L), bundle.getLong(ChatViewListener.Clipping.keyFor(1), -9223372036854775807L), bundle.getLong(ChatViewListener.Clipping.keyFor(2), -9223372036854775807L), bundle.getFloat(ChatViewListener.Clipping.keyFor(3), -3.4028235E38f), bundle.getFloat(ChatViewListener.Clipping.keyFor(4), -3.4028235E38f));
            }
            case 5: {
                Playback.Options options = Playback.Options.DEFAULT;
                // The set flag indices are stored as an integer list under the key "0" (0 written
                // in base 36). For example, [2, 5] becomes a SparseBooleanArray with 2 and 5 set
                // to true.
                ArrayList<Integer> integerArrayList = bundle.getIntegerArrayList(Integer.toString(0, 36));
                if (integerArrayList != null) {
                    SparseBooleanArray sparseBooleanArray = new SparseBooleanArray();
                    for (int index = 0; index < integerArrayList.size(); index++) {
                        // append gives a correct array for indices in any order, and it is
                        // cheapest when they arrive in ascending order.
                        sparseBooleanArray.append(integerArrayList.get(index).intValue(), true);
                    }
                    return new Playback.Options(new SparseFlags(sparseBooleanArray, null), null);
                }
                // A missing list means no flags were stored, so the shared DEFAULT is returned
                // instead of a new empty Options.
                return Playback.Options.DEFAULT;
            }
            case 6: {
                com.google.common.collect.r_2 allocations = LocalStores.fromBundleList(LocalStores.Allocation.FACTORY, BundleLists.getList(bundle, LocalStores.keyFor(0)));
                com.google.common.collect.r_2 caches = LocalStores.fromBundleList(LocalStores.Cache.FACTORY, BundleLists.getList(bundle, LocalStores.keyFor(1)));
                int[] order = bundle.getIntArray(LocalStores.keyFor(2));
                if (order == null) {
                    // Without a stored order, fall back to the identity order.
                    int size = ((SizedList) allocations).size;
                    order = new int[size];
                    for (int index = 0; index < size; index++) {
                        order[index] = index;
                    }
                }
                return new LocalStores.Result(allocations, caches, order);
            }
            default: {
                int index = bundle.getInt(TimelineUtils.Range.keyFor(0), -1);
                int[] values = bundle.getIntArray(TimelineUtils.Range.keyFor(1));
                int type = bundle.getInt(TimelineUtils.Range.keyFor(2), -1);
                // index and type default to -1 when absent, so a bundle missing either one fails
                // this check. values has no default, so a missing array fails the null check on
                // the next line.
                Assertions.checkArgument(index >= 0 && type >= 0);
                Objects.requireNonNull(values);
                return new TimelineUtils.Range(index, values, type);
            }
        }
    }

    @Override
    public final Extractor[] resolveModules(Uri uri, Map map) {
        // Passes this instance, together with uri and map, to the helper; the result depends on
        // ExtractorsHelper.
        return ExtractorsHelper.resolveModules(this, uri, map);
    }

    @Override
    public final Object readFromJson(JsonReader jsonReader) throws IOException {
        // decoded holds the value that each loop pass assigns to contents. Branches that do not
        // read contents copy the old value into it, so the assignment at the bottom of the loop
        // keeps that value.
        byte[] decoded;
        JsonOptions jsonOptions = JsonCodecs.OPTIONS;
        jsonReader.beginObject();
        String filename = null;
        byte[] contents = null;
        // Each pass overwrites the field it reads, so if a key appears twice the last occurrence
        // wins.
        while (jsonReader.hasNext()) {
            String nextName = jsonReader.nextName();
            if (nextName.equals("contents")) {
                // The contents arrive as Base64 text and are decoded with flag 2 (Base64.NO_WRAP).
                decoded = Base64.decode(jsonReader.nextString(), 2);
                if (decoded == null) {
                    throw new NullPointerException("Null contents");
                }
            } else if (nextName.equals("filename")) {
                filename = jsonReader.nextString();
                decoded = contents;
                if (filename == null) {
                    throw new NullPointerException("Null filename");
                }
            } else {
                decoded = contents;
                // Unknown keys are skipped, so extra properties do not stop the parse.
                jsonReader.skipValue();
            }
            contents = decoded;
        }
        jsonReader.endObject();
        // Starts the list of missing properties with " filename" when filename is absent. "
        // contents" is added through StringHelper.concat when contents is absent. Any non-empty
        // list makes the parse throw.
        String missing = filename == null ? " filename" : "";
        if (contents == null) {
            missing = StringHelper.concat(missing, " contents");
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException(StringHelper.concat("Missing required properties:", missing));
        }
        return new AutoValue_ContentEntry(filename, contents, null);
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 0 wraps a throwable, kind 1 reads a cursor, and every other kind serializes a
        // ContentPayload. obj must match its kind, or the cast throws.
        switch (this.kind) {
            case 0: {
                Throwable throwable = (Throwable) obj;
                ApiLogger apiLogger = ApiConstants.LOGGER;
                // This branch never returns a value. It always throws, passing the incoming
                // throwable to the new exception.
                throw new LockTimeoutException("Timed out while trying to acquire the lock.", throwable);
            }
            case 1: {
                Cursor cursor = (Cursor) obj;
                ApiLogger apiLogger = ApiConstants.LOGGER;
                // Only the first column of the first row is read. An empty cursor gives null, not
                // zero.
                if (cursor.moveToNext()) {
                    return Long.valueOf(cursor.getLong(0));
                }
                return null;
            }
            default: {
                ContentPayload contentPayload = (ContentPayload) obj;
                // Serializes with the shared default serializer and encodes the resulting text as
                // UTF-8 bytes.
                return JsonSerializer.DEFAULT.toJson(contentPayload).getBytes(Charset.forName("UTF-8"));
            }
        }
    }
    }
}
