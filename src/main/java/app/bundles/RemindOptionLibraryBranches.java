/*
 * Packs many unrelated callbacks into one class. The int kind, fixed by the constructor, picks the
 * branch that runs in e, g, b, c and apply, while h, a and f act the same for every instance.
 * Callers hold one of the named static instances and call the interface method they need. The
 * branches restore objects from Bundle keys, rank codecs by name, read JSON objects, list the
 * transport_contexts rows that have events, test whether a cursor has rows, and look up the
 * installer package of the app.
 */
package app.bundles;

// Library lambdas that the decompiler merged into RemindOption (kinds 0 to 14, which it ran as u_2.b_2,
// v2.i_2.a_2, k4.h_2, a3.n_2, l3.s_2.g_2, g8.g_2.a_2 and m7.a_2.a_3): datatransport's event store
// queries, ExoPlayer's bundle creators, extractor factories, codec ranking and DRM event dispatch,
// Crashlytics' JSON readers and Firebase common's installer lookup. They stay out of the build
// (out-of-build.txt); the libraries run their own.

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.JsonReader;
import com.google.firebase.FirebaseCommonRegistrar;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import k4.b0_2;
import app.bundles.q_2;
import app.bundles.r_2;
import app.bundles.t_2;
import app.bundles.u_2;
import v2.a1_2;
import v2.i1_2;
import v2.n0_2;
import v2.r0_2;
import v2.r1_2;
import v2.t1_2;
import v2.u1_2;
import v3.k0_2;
import v3.l0_2;

final class RemindOptionLibraryBranches {
    // The moved members, nested under the name they had so that they read as written.
    static final class RemindOption implements u_2.b_2, v2.i_2.a_2, k4.h_2, a3.n_2, l3.s_2.g_2, g8.g_2.a_2, m7.a_2.a_3 {
        /**
         * kind is the only per-instance state, and every switch below reads it.
         */
        int kind; RemindOption(int kind) { this.kind = kind; }
    /**
     * The field names do not choose behaviour; only the kind number does. For example,
     * lyricsRestorer has kind 14, so it runs the default branch of every switch: it builds a
     * j3.w_2, restores through the override list, parses the four-property JSON object and counts
     * cursor rows.
     */
    public static final RemindOption hasRowsPredicate = new RemindOption(1);
    public static final RemindOption noRatingRestorer = new RemindOption(2);
    public static final RemindOption zeroRatingRestorer = new RemindOption(3);
    public static final RemindOption starRatingRestorer = new RemindOption(4);
    public static final RemindOption mediaEventRestorer = new RemindOption(5);
    public static final RemindOption albumRestorer = new RemindOption(6);
    public static final RemindOption trackRestorer = new RemindOption(8);
    public static final RemindOption artistRestorer = new RemindOption(9);
    public static final RemindOption genreRestorer = new RemindOption(10);
    public static final RemindOption playlistRestorer = new RemindOption(11);
    public static final RemindOption chapterRestorer = new RemindOption(12);
    public static final RemindOption bookmarkRestorer = new RemindOption(13);
    public static final RemindOption lyricsRestorer = new RemindOption(14);
    @Override
    public a3.i_2[] e() {
        // Kind 7 gets a single f3.e_2(0) and every other kind a single j3.w_2. Each call builds a
        // new array and a new instance.
        switch (this.kind) {
            case 7:
                return new a3.i_2[]{new f3.e_2(0)};
            default:
                return new a3.i_2[]{new j3.w_2()};
        }
    }

    @Override
    public a3.i_2[] h(Uri uri, Map map) {
        // Passes this instance, together with uri and map, to a3.m_2.a, which builds the result.
        return a3.m_2.a(this, uri, map);
    }

    @Override
    public int a(Object obj) {
        l3.m_2 codecInfo = (l3.m_2) obj;
        Pattern pattern = l3.s_2.a;
        final String codecName = codecInfo.a;
        // Software decoders score highest; the raw MTK decoder is ranked lowest before API 26.
        if (!codecName.startsWith("OMX.google") && !codecName.startsWith("c2.android")) {
            if (b0_2.a < 26 && codecName.equals("OMX.MTK.AUDIO.DECODER.RAW")) {
                return -1;
            }
            return 0;
        }
        return 1;
    }

    @Override
    public v2.i_2 g(Bundle bundle) {
        switch (this.kind) {
            case 10: {
                final l0_2 emptyGroups = l0_2.s;
                final v2.i_2.a_2 groupCreator = k0_2.t;
                // The parcelable list under key "0" is passed with groupCreator to k4.b_2.b. The
                // list it returns is copied into a k0_2 array for the l0_2 constructor.
                final ArrayList parcelableArrayList = bundle.getParcelableArrayList(Integer.toString(0, 36));
                final o6.a_2<Object> emptyIterator = com.google.common.collect.r_2.q;
                final List groups = k4.b_2.b(groupCreator, parcelableArrayList, o6.l_2.t);
                return new l0_2((k0_2[]) groups.toArray(new k0_2[0]));
            }
            case 4: {
                final v2.i_2.a_2<i1_2> ratingCreator = i1_2.p;
                // The rating type selects which creator restores the bundle.
                switch (bundle.getInt(Integer.toString(0, 36), -1)) {
                    default:
                        // Any type outside 0 to 3 throws, including -1 for a missing key. The key
                        // is read a second time only to build the message.
                        throw new IllegalArgumentException(e.c_2.a(31, "Unknown RatingType: ", bundle.getInt(Integer.toString(0, 36), -1)));
                    case 3:
                        // Each case casts the stored creator to a concrete class before calling g,
                        // so those fields must hold instances of that class. Cases 0 and 1 go back
                        // into RemindOption and reach branches 2 and 3 below when those creators
                        // carry those kinds.
                        return (i1_2) ((r_2) t1_2.s).g(bundle);
                    case 2:
                        return (i1_2) ((i2.b_2) r1_2.s).g(bundle);
                    case 1:
                        return (i1_2) ((RemindOption) a1_2.r).g(bundle);
                    case 0:
                        return (i1_2) ((RemindOption) n0_2.s).g(bundle);
                }
            }
            case 3: {
                boolean typeMatches = true;
                // The stored type must equal 1, and k4.a_2.b receives false when it does not.
                if (bundle.getInt(a1_2.b(0), -1) != 1) {
                    typeMatches = false;
                }
                k4.a_2.b(typeMatches);
                final float percent = bundle.getFloat(a1_2.b(1), -1.0f);
                // A value of -1, whether stored or defaulted from a missing key, selects the
                // no-argument constructor. Any other value, such as 42.5, is passed on.
                if (percent == -1.0f) {
                    return new a1_2();
                }
                return new a1_2(percent);
            }
            case 2: {
                // Type 0 is required. The boolean at b(1) decides whether b(2) is read at all. For
                // example, b(1)=true with b(2)=false gives n0_2(false), while b(1)=false ignores
                // b(2).
                final boolean typeMatches = bundle.getInt(n0_2.b(0), -1) == 0;
                k4.a_2.b(typeMatches);
                if (bundle.getBoolean(n0_2.b(1), false)) {
                    return new n0_2(bundle.getBoolean(n0_2.b(2), false));
                }
                return new n0_2();
            }
            case 5: {
                final Bundle itemBundle = bundle.getBundle(u1_2.d_2.e(1));
                r0_2 item;
                // The nested item and config bundles are optional: a missing one leaves that value
                // null instead of failing.
                if (itemBundle == null) {
                    item = null;
                }
                else {
                    item = (r0_2) ((i2.b_2) r0_2.v).g(itemBundle);
                }
                // Keys e(2), e(3), e(4) and e(10) default to -9223372036854775807 when absent.
                // Keys e(9), e(11), e(12) and e(13) default to 0, and the three flags default to
                // false.
                final long firstTimeMs = bundle.getLong(u1_2.d_2.e(2), -9223372036854775807L);
                final long secondTimeMs = bundle.getLong(u1_2.d_2.e(3), -9223372036854775807L);
                final long thirdTimeMs = bundle.getLong(u1_2.d_2.e(4), -9223372036854775807L);
                final boolean firstFlag = bundle.getBoolean(u1_2.d_2.e(5), false);
                final boolean secondFlag = bundle.getBoolean(u1_2.d_2.e(6), false);
                final Bundle configBundle = bundle.getBundle(u1_2.d_2.e(7));
                r0_2.g_2 config;
                if (configBundle == null) {
                    config = null;
                }
                else {
                    config = (r0_2.g_2) ((q_2) r0_2.g_2.v).g(configBundle);
                }
                final boolean thirdFlag = bundle.getBoolean(u1_2.d_2.e(8), false);
                final long startPosition = bundle.getLong(u1_2.d_2.e(9), 0L);
                final long duration = bundle.getLong(u1_2.d_2.e(10), -9223372036854775807L);
                final int firstIndex = bundle.getInt(u1_2.d_2.e(11), 0);
                final int lastIndex = bundle.getInt(u1_2.d_2.e(12), 0);
                final long offset = bundle.getLong(u1_2.d_2.e(13), 0L);
                final u1_2.d_2 entry = new u1_2.d_2();
                entry.f(u1_2.d_2.H, item, null, firstTimeMs, secondTimeMs, thirdTimeMs, firstFlag, secondFlag, config, startPosition, duration, firstIndex, lastIndex, offset);
                // f receives every value read above except thirdFlag, which is set on field A
                // after f runs.
                entry.A = thirdFlag;
                return entry;
            }
            default: {
                final h4.m_2 emptyOverrides = h4.m_2.q;
                final v2.i_2.a_2 overrideCreator = h4.m_2.a_2.r;
                final ArrayList parcelableArrayList = bundle.getParcelableArrayList(Integer.toString(0, 36));
                final o6.a_2<Object> emptyIterator = com.google.common.collect.r_2.q;
                final List overrides = k4.b_2.b(overrideCreator, parcelableArrayList, o6.l_2.t);
                com.google.common.collect.s_2.a_2 builder = new com.google.common.collect.s_2.a_2<>();
                // Overrides are added in list order, each keyed by its own p field, before the map
                // is built and wrapped.
                for (int index = 0; index < overrides.size(); index++) {
                    h4.m_2.a_2 override = (h4.m_2.a_2) overrides.get(index);
                    builder.c(override.p, override);
                }
                return new h4.m_2(builder.a());
            }
        }
    }

    public void b(Object o) {
        switch (kind) {
            case 6:
                ((z2.i_2.a_2) o).a();
                break;
        }
    }
    @Override
    public Object c(JsonReader jsonReader) throws IOException {
        // Kind 13 hands the whole object to m7.a_2.b. Every other kind parses it inline below.
        switch (this.kind) {
            case 13:
                return m7.a_2.b(jsonReader);
            default:
                u7.a_2 sharedInstance = m7.a_2.a;
                jsonReader.beginObject();
                Long baseAddress = null;
                Long size = null;
                String name = null;
                String uuid = null;
                while (jsonReader.hasNext()) {
                    // Keys are read through t_2.a. A repeated key overwrites the earlier value,
                    // and unknown keys are skipped.
                    final String key = t_2.a(jsonReader);
                    switch (key) {
                        default:
                            jsonReader.skipValue();
                            break;
                        case "size":
                            size = jsonReader.nextLong();
                            break;
                        case "name":
                            name = jsonReader.nextString();
                            Objects.requireNonNull(name, "Null name");
                            break;
                        case "baseAddress":
                            baseAddress = jsonReader.nextLong();
                            break;
                        case "uuid":
                            // uuid is Base64 text decoded with flag 2 (Base64.NO_WRAP). The bytes
                            // are then turned into a String using l7.a0_2.a.
                            uuid = new String(Base64.decode(jsonReader.nextString(), 2), l7.a0_2.a);
                            break;
                    }
                }
                jsonReader.endObject();
                // baseAddress, size and name are required, but uuid is not. Each missing required
                // key adds its name, with a leading space, through e.f_2.a. A non-empty result
                // throws instead of building l7.n_2.
                String concat = "";
                if (baseAddress == null) {
                    concat = " baseAddress";
                }
                String concat2 = concat;
                if (size == null) {
                    concat2 = e.f_2.a(concat, " size");
                }
                concat = concat2;
                if (name == null) {
                    concat = e.f_2.a(concat2, " name");
                }
                if (concat.isEmpty()) {
                    return new l7.n_2(baseAddress, size, name, uuid, null);
                }
                throw new IllegalStateException(e.f_2.a("Missing required properties:", concat));
        }
    }

    @Override
    public Object apply(Object obj) {
        switch (this.kind) {
            case 0: {
                final SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) obj;
                final h2.a_2 protoEncoding = u_2.u;
                // Selects every distinct transport_contexts row that at least one events row
                // points to through context_id. Column 0 is selected, but only columns 1 to 3 are
                // read below.
                final Cursor rawQuery = sqLiteDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                try {
                    final h2.a_2 encoding = u_2.u;
                    ArrayList list = new ArrayList<>();
                    while (rawQuery.moveToNext()) {
                        final k2.p_2.a_2 builder = k2.p_2.a();
                        builder.b(rawQuery.getString(1));
                        // The integer in the priority column is converted by u2.a_2.b before it is
                        // set on the builder.
                        builder.c(u2.a_2.b(rawQuery.getInt(2)));
                        final String extras = rawQuery.getString(3);
                        byte[] decode;
                        // A null extras column stays null instead of being decoded. Other values
                        // are decoded with flag 0 (Base64.DEFAULT).
                        if (extras == null) {
                            decode = null;
                        }
                        else {
                            decode = Base64.decode(extras, 0);
                        }
                        // The builder is cast to k2.i_2.b_2 so that its field b can be set
                        // directly before a() builds the item.
                        k2.i_2.b_2 contextBuilder = (k2.i_2.b_2) builder;
                        contextBuilder.b = decode;
                        list.add(contextBuilder.a());
                    }
                    return list;
                }
                finally {
                    // Closing in finally releases the cursor even when reading a row throws.
                    rawQuery.close();
                }
            }
            default: {
                final Cursor cursor = (Cursor) obj;
                final h2.a_2 protoEncoding = u_2.u;
                // True when the cursor has at least one row. The cursor position is not moved.
                return cursor.getCount() > 0;
            }
        }
    }

    @Override
    public String f(Object obj) {
        final Context context = (Context) obj;
        // getInstallerPackageName gives null when the package manager has no installer recorded.
        // In that case the result stays empty and FirebaseCommonRegistrar.a is not called.
        final String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        String result = "";
        if (installerPackageName != null) {
            result = FirebaseCommonRegistrar.a(installerPackageName);
        }
        return result;
    }

    }
}
