package app.symptom;

import android.net.Uri;

import app.chart.model.CmsDictionary;
import app.clinical.MediaFileReference;
import app.clinical.Symptom;
import app.clinical.SymptomCms;
import app.data.LocalStores;
import app.data.MediaFileStore;
import app.indexing.IndexGuard;
import app.kotlin.collections.CollectionUtil;
import app.kotlin.collections.EmptyLists;
import app.kotlin.collections.Lists;
import app.kotlin.collections.Sorting;
import app.kotlin.internal.Intrinsics;
import app.kotlin.text.Strings;
import app.medication.CategoryWithMembers;
import app.medication.SymptomCatalog;
import app.medication.TranslatedValue;
import app.rx.ResultEmitter;
import app.rx.ResultSource;
import app.tuples.Pair2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Kind 0 loads the item whose uuid is argument into the repository; any other kind treats argument
 * as a search query.
 */
public final class QualeLorTask implements ResultSource {
    public final int kind;
    public final SymptomRepository repository;
    public final String argument;

    @Override
    public final void subscribe(ResultEmitter em) {
        switch (kind) {
            case 0: {
                String uuid = this.argument;
                LocalStores localStores = repository.localStores;
                Symptom item = localStores.itemDao.findByUuid(uuid);
                // currentItem is overwritten even when nothing is found, and in that case null is
                // emitted.
                repository.currentItem = item;
                if (item != null) {
                    String keyText = item.symptomKeys;
                    List order;
                    if (keyText == null) {
                        order = null;
                    } else {
                        // Keys are separated by ';', so "fever;cough" gives [fever, cough]; a null
                        // key string gives an empty order.
                        order = Strings.split(keyText, new String[]{";"}, false, 0, 6);
                    }
                    if (order == null) {
                        order = EmptyLists.INSTANCE;
                    }
                    List selected = repository.selectedSymptoms;
                    SymptomCatalog catalog = repository.catalog;
                    String keyText2 = item.symptomKeys;
                    Iterable symptomKeys;
                    if (keyText2 == null) {
                        symptomKeys = null;
                    } else {
                        symptomKeys = Strings.split(keyText2, new String[]{";"}, false, 0, 6);
                    }
                    if (symptomKeys == null) {
                        symptomKeys = EmptyLists.INSTANCE;
                    }
                    List<CategoryWithMembers> categories = catalog.getAllCategories();
                    ArrayList<CmsDictionary> categoryItems = new ArrayList<>(CollectionUtil.sizeOrDefault(categories, 10));
                    for (CategoryWithMembers category : categories) {
                        categoryItems.add(category.category);
                    }
                    String language = catalog.localeProvider.getLanguageCode();
                    ArrayList pairs = new ArrayList<>(CollectionUtil.sizeOrDefault(symptomKeys, 10));
                    for (String key : (Iterable<String>) symptomKeys) {
                        SymptomCms cms = catalog.cmsStore.find(language, key);
                        CmsDictionary found = null;
                        for (CmsDictionary candidate : categoryItems) {
                            // Without a CMS entry the comparison uses null, so only a category
                            // whose key is null could match.
                            if (Intrinsics.areEqual(cms == null ? null : cms.categoryKey, candidate.key)) {
                                found = candidate;
                                break;
                            }
                        }
                        String categoryName;
                        if (found != null) {
                            String currentLanguage = catalog.localeProvider.getLanguageCode();
                            categoryName = found.translations.get(currentLanguage);
                            // A missing translation gives an empty category name.
                            if (categoryName == null) {
                                categoryName = "";
                            }
                        } else {
                            categoryName = "";
                        }
                        TranslatedValue categoryValue = new TranslatedValue(key, categoryName);
                        String name;
                        // A key with no CMS entry or no name is still kept, with an empty name.
                        if (cms == null || (name = cms.name) == null) {
                            name = "";
                        }
                        TranslatedValue nameValue = new TranslatedValue(key, name);
                        pairs.add(new Pair2(categoryValue, nameValue));
                    }
                    Iterable pairList = Lists.toList(pairs);
                    ArrayList items = new ArrayList<>(CollectionUtil.sizeOrDefault(pairList, 10));
                    int index = 0;
                    for (Object element : pairList) {
                        int next = index + 1;
                        // The index goes negative only after Integer.MAX_VALUE elements, and the
                        // guard stops at that point.
                        if (index < 0) {
                            IndexGuard.throwIndexOverflow();
                            throw null;
                        }
                        Pair2 pair = (Pair2) element;
                        TranslatedValue nameValue = (TranslatedValue) pair.second;
                        String key = nameValue.key;
                        String categoryName = ((TranslatedValue) pair.first).text;
                        String name = nameValue.text;
                        String notes = item.notes;
                        String note;
                        if (notes != null) {
                            // Notes are matched to keys by position: with keys "fever;cough" and
                            // notes "high", fever gets "high" and cough gets "" because there is
                            // no second note.
                            note = (String) Lists.getOrNull(Strings.split(notes, new String[]{";"}, false, 0, 6), index);
                            if (note == null) {
                                note = "";
                            }
                        } else {
                            note = "";
                        }
                        items.add(new SelectedSymptom(key, categoryName, name, note));
                        index = next;
                    }
                    // The items are appended, so entries already in the list stay.
                    selected.addAll(items);
                    List current = repository.selectedSymptoms;
                    // The list is ordered by the key order stored on the item; lists of 0 or 1
                    // entries are left as they are.
                    if (current.size() > 1) {
                        Sorting.sortWith(current, new KeyOrderComparator<>(order));
                    }
                    LocalStores stores = repository.localStores;
                    String itemUuid = item.uuid;
                    List<MediaFileReference> mediaFiles = stores.mediaDao.findByItemUuid(itemUuid);
                    List photoUris = repository.photoUris;
                    ArrayList uris = new ArrayList<>(CollectionUtil.sizeOrDefault(mediaFiles, 10));
                    for (MediaFileReference media : mediaFiles) {
                        MediaFileStore store = repository.mediaFileStore;
                        String fileName = media.fileName;
                        // A media record without a file name throws here.
                        Intrinsics.checkNotNull(fileName);
                        String path = store.getPath(fileName);
                        Uri uri;
                        if (new File(path).exists()) {
                            MediaFileStore localStore = repository.mediaFileStore;
                            String localName = media.fileName;
                            Intrinsics.checkNotNull(localName);
                            uri = Uri.fromFile(localStore.getFile(localName));
                        } else {
                            // not stored locally: build a uri from the stored type and path
                            String type = media.storageType;
                            Intrinsics.checkNotNull(type);
                            Locale locale = Locale.getDefault();
                            String scheme = type.toLowerCase(locale);
                            MediaFileStore remoteStore = repository.mediaFileStore;
                            String remoteName = media.fileName;
                            Intrinsics.checkNotNull(remoteName);
                            uri = Uri.parse(scheme + "://" + remoteStore.getPath(remoteName));
                        }
                        uris.add(uri);
                    }
                    photoUris.addAll(uris);
                    // The media records are appended in the same order as their uris.
                    repository.mediaFiles.addAll(mediaFiles);
                }
                em.onResult(repository.currentItem);
                return;
            }
            default: {
                String query = this.argument;
                SymptomCatalog catalog = repository.catalog;
                Iterable selected = repository.selectedSymptoms;
                ArrayList keys = new ArrayList<>(CollectionUtil.sizeOrDefault(selected, 10));
                for (SelectedSymptom symptom : (Iterable<SelectedSymptom>) selected) {
                    keys.add(symptom.key);
                }
                ArrayList results = new ArrayList<>();
                String language = catalog.localeProvider.getLanguageCode();
                for (CategoryWithMembers category : catalog.getAllCategories()) {
                    ArrayList<CmsDictionary> matches = new ArrayList<>();
                    for (CmsDictionary member : category.members) {
                        String name = member.translations.get(language);
                        boolean matched;
                        if (name != null) {
                            Locale locale = Locale.ROOT;
                            String lowerName = name.toLowerCase(locale);
                            // Both sides are lowercased with Locale.ROOT, so "Fev" matches
                            // "Fever"; an empty query matches every member that has a translation.
                            String lowerQuery = query.toLowerCase(locale);
                            matched = Strings.contains(lowerName, lowerQuery, false, 2);
                        } else {
                            matched = false;
                        }
                        // Members without a translation in the current language, and members
                        // already selected, are never returned.
                        if (matched && !keys.contains(member.key)) {
                            matches.add(member);
                        }
                    }
                    // Categories with no matching members are left out.
                    if (!matches.isEmpty()) {
                        results.add(new CategoryWithMembers(category.category, matches));
                    }
                }
                em.onResult(results);
                return;
            }
        }
    }

    public QualeLorTask(SymptomRepository symptomRepository, String str, int i) {
        this.kind = i;
        this.repository = symptomRepository;
        this.argument = str;
    }
}
