/*
 * Runs one of two jobs against a shared app.symptom.SymptomRepository, chosen by kind. Kind 0
 * looks up the item whose uuid is the argument and stores it as currentItem. It then appends that
 * item's symptoms to the repository's symptoms list, each with key, category name, name and note,
 * and sorts the list by the stored key order. It also appends the item's photo uris and media
 * references, then emits currentItem. Any other kind treats the argument as a search query and
 * emits catalog categories cut down to the unselected members whose localized name contains it.
 */
package app.symptom;

import android.net.Uri;

import app.chart.model.CmsDictionary;
import app.clinical.MediaFileReference;
import app.clinical.Symptom;
import app.clinical.SymptomCms;
import app.data.TimelineRepository;
import app.data.MediaFileStore;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.medication.CategoryWithMembers;
import app.medication.SymptomRepository;
import app.medication.TranslatedValue;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import kotlin.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class QualeLorTask implements SingleOnSubscribe {
    /**
     * 0 runs the load; any other value runs the search.
     */
    public final int kind;
    public final app.symptom.SymptomRepository repository;
    public final String argument;

    @Override
    public final void subscribe(SingleEmitter em) {
        switch (kind) {
            case 0: {
                String uuid = this.argument;
                TimelineRepository localStores = repository.timelineService;
                Symptom item = localStores.itemDao.findByUuid(uuid);
                // Assigned before the null check, so an unknown uuid leaves currentItem null and
                // skips everything but the emit.
                repository.currentItem = item;
                if (item != null) {
                    String keyText = item.getSymptomKeys();
                    List order;
                    if (keyText == null) {
                        order = null;
                    } else {
                        // Keys are stored as one ";"-separated string; "a;b" gives [a, b]. This
                        // copy fixes the order used for sorting later.
                        order = StringsKt.split(keyText, new String[]{";"}, false, 0);
                    }
                    if (order == null) {
                        order = CollectionsKt.emptyList();
                    }
                    List selected = repository.symptoms;
                    SymptomRepository catalog = repository.symptomCmsService;
                    String keyText2 = item.getSymptomKeys();
                    Iterable symptomKeys;
                    if (keyText2 == null) {
                        symptomKeys = null;
                    } else {
                        // The same string is split again, this time to drive the per-key lookup.
                        symptomKeys = StringsKt.split(keyText2, new String[]{";"}, false, 0);
                    }
                    if (symptomKeys == null) {
                        symptomKeys = CollectionsKt.emptyList();
                    }
                    List<CategoryWithMembers> categories = catalog.allSymptomCategories();
                    // Only each category's own dictionary entry is kept, for matching by uuid
                    // below.
                    ArrayList<CmsDictionary> categoryItems = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(categories, 10));
                    for (CategoryWithMembers category : categories) {
                        categoryItems.add(category.category);
                    }
                    String language = catalog.localeSource.getToken();
                    ArrayList pairs = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(symptomKeys, 10));
                    for (String key : (Iterable<String>) symptomKeys) {
                        // Looks up the symptom in the current language; cms is null for a key the
                        // catalog does not know.
                        SymptomCms cms = catalog.database.getSymptomCms(language, key);
                        CmsDictionary found = null;
                        for (CmsDictionary candidate : categoryItems) {
                            // The first category whose key equals the symptom's category uuid
                            // wins; with a null cms, null is compared against each key.
                            if (Intrinsics.areEqual(cms == null ? null : cms.getCategoryUuid(), candidate.key)) {
                                found = candidate;
                                break;
                            }
                        }
                        String categoryName;
                        if (found != null) {
                            String currentLanguage = catalog.localeSource.getToken();
                            // The category name in the current language, or "" when that
                            // translation is missing.
                            categoryName = found.getTranslations().get(currentLanguage);
                            if (categoryName == null) {
                                categoryName = "";
                            }
                        } else {
                            categoryName = "";
                        }
                        TranslatedValue categoryValue = new TranslatedValue(key, categoryName);
                        String name;
                        // A missing cms or a missing name gives "".
                        if (cms == null || (name = cms.getName()) == null) {
                            name = "";
                        }
                        TranslatedValue nameValue = new TranslatedValue(key, name);
                        pairs.add(new Pair(categoryValue, nameValue));
                    }
                    Iterable pairList = CollectionsKt.toList(pairs);
                    ArrayList items = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pairList, 10));
                    int index = 0;
                    for (Object element : pairList) {
                        int next = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        Pair pair = (Pair) element;
                        TranslatedValue nameValue = (TranslatedValue) pair.getSecond();
                        String key = nameValue.getKey();
                        String categoryName = ((TranslatedValue) pair.getFirst()).getTranslation();
                        String name = nameValue.getTranslation();
                        String notes = item.getSymptomValues();
                        String note;
                        if (notes != null) {
                            // Values are another ";"-separated string matched by position; with
                            // keys "a;b" and values "x", a gets "x" and b gets "".
                            note = (String) CollectionsKt.getOrNull(StringsKt.split(notes, new String[]{";"}, false, 0), index);
                            if (note == null) {
                                note = "";
                            }
                        } else {
                            note = "";
                        }
                        items.add(new SymptomItem(key, categoryName, name, note));
                        index = next;
                    }
                    // The items are appended, not replacing earlier ones, so loading into the same
                    // repository twice adds the entries again.
                    selected.addAll(items);
                    List current = repository.symptoms;
                    if (current.size() > 1) {
                        // Sorts the whole list with a comparator built from the key order; lists
                        // of size 0 or 1 are left as they are.
                        CollectionsKt.sortWith(current, new SymptomOrderComparator<>(order));
                    }
                    TimelineRepository stores = repository.timelineService;
                    String itemUuid = item.getUUID();
                    List<MediaFileReference> mediaFiles = stores.mediaDao.findByItemUuid(itemUuid);
                    List photoUris = repository.photoUris;
                    ArrayList uris = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(mediaFiles, 10));
                    for (MediaFileReference media : mediaFiles) {
                        MediaFileStore store = repository.androidLocalFileStorageService;
                        String fileName = media.getLocalFileReference();
                        // checkNotNull throws if the media row has no local file name.
                        Intrinsics.checkNotNull(fileName);
                        String path = store.resolvePath(fileName);
                        Uri uri;
                        // A file present on disk becomes a file uri; otherwise the uri is
                        // assembled from the stored type.
                        if (new File(path).exists()) {
                            MediaFileStore localStore = repository.androidLocalFileStorageService;
                            String localName = media.getLocalFileReference();
                            Intrinsics.checkNotNull(localName);
                            uri = Uri.fromFile(localStore.mediaFile(localName));
                        } else {
                            // not stored locally: build a uri from the stored type and path
                            String type = media.getType();
                            Intrinsics.checkNotNull(type);
                            Locale locale = Locale.getDefault();
                            String scheme = type.toLowerCase(locale);
                            MediaFileStore remoteStore = repository.androidLocalFileStorageService;
                            String remoteName = media.getLocalFileReference();
                            Intrinsics.checkNotNull(remoteName);
                            uri = Uri.parse(scheme + "://" + remoteStore.resolvePath(remoteName));
                        }
                        uris.add(uri);
                    }
                    photoUris.addAll(uris);
                    // The media references are appended in the same order as the uris built from
                    // them.
                    repository.items.addAll(mediaFiles);
                }
                em.onSuccess(repository.currentItem);
                return;
            }
            default: {
                String query = this.argument;
                SymptomRepository catalog = repository.symptomCmsService;
                Iterable selected = repository.symptoms;
                // Keys already selected; matching members with these keys are left out of the
                // results.
                ArrayList keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selected, 10));
                for (SymptomItem symptom : (Iterable<SymptomItem>) selected) {
                    keys.add(symptom.getKey());
                }
                ArrayList results = new ArrayList<>();
                String language = catalog.localeSource.getToken();
                for (CategoryWithMembers category : catalog.allSymptomCategories()) {
                    ArrayList<CmsDictionary> matches = new ArrayList<>();
                    for (CmsDictionary member : category.getMembers()) {
                        String name = member.getTranslations().get(language);
                        boolean matched;
                        if (name != null) {
                            // The name and the query are both lowercased with Locale.ROOT, so
                            // matching ignores the device locale; an empty query matches every
                            // translated member.
                            Locale locale = Locale.ROOT;
                            String lowerName = name.toLowerCase(locale);
                            String lowerQuery = query.toLowerCase(locale);
                            matched = StringsKt.contains(lowerName, lowerQuery, false);
                        } else {
                            matched = false;
                        }
                        // A member with no translation in the current language never matches.
                        if (matched && !keys.contains(member.key)) {
                            matches.add(member);
                        }
                    }
                    // Categories with no matches are omitted, and each one returned holds only its
                    // matching members.
                    if (!matches.isEmpty()) {
                        results.add(new CategoryWithMembers(category.category, matches));
                    }
                }
                em.onSuccess(results);
                return;
            }
        }
    }

    public QualeLorTask(app.symptom.SymptomRepository symptomRepository, String str, int i) {
        this.kind = i;
        this.repository = symptomRepository;
        this.argument = str;
    }
}
