/*
 * Serves a symptom repository through RxJava callbacks, with the behaviour chosen by the kind
 * number given at construction. An Observable subscription stores its emitter in one of the
 * repository's flow fields, and two of these first emit an empty list. A Single subscription
 * answers with the selected symptoms or their categories, and accept pushes a list to the tips
 * emitter. A list passed to accept before a tips subscription exists is dropped.
 */
package app.symptom;

import kotlin.collections.CollectionsKt;
import app.medication.CategoryWithMembers;
import app.medication.SymptomRepository;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * The repository is shared and mutable: subscribing overwrites the stored emitter, so only the
 * latest subscriber of each flow receives later values.
 */
public final class SymptomRepositoryTask<T> implements ObservableOnSubscribe<T>, SingleOnSubscribe<T>, Consumer {
    public final int kind;
    public final app.symptom.SymptomRepository repository;

    @Override
    public void subscribe(ObservableEmitter callback) {
        // Kinds 0 to 2 pick a specific flow, and any other kind falls through to tipsFlow.
        switch (kind) {
            case 0:
                repository.symptomsFlow = callback;
                return;
            case 1: {
                ObservableEmitter sink = callback;
                sink.onNext(CollectionsKt.emptyList());
                repository.photoUrisFlow = sink;
                return;
            }
            case 2:
                repository.cachedUrisFlow = callback;
                return;
            default: {
                ObservableEmitter sink = callback;
                sink.onNext(CollectionsKt.emptyList());
                repository.tipsFlow = sink;
                return;
            }
        }
    }

    @Override
    public void subscribe(SingleEmitter em) {
        switch (kind) {
            case 4: {
                List<CategoryWithMembers> list;
                // Kind 4 with no selected symptoms returns every category. Otherwise it returns
                // the categories for the selected keys, so selected symptoms with keys "a" and "b"
                // ask for ["a", "b"]. Any other kind returns the selection itself.
                if (repository.symptoms.isEmpty()) {
                    list = repository.symptomCmsService.allSymptomCategories();
                } else {
                    SymptomRepository catalog = repository.symptomCmsService;
                    Iterable selected = repository.symptoms;
                    ArrayList<String> keys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(selected, 10));
                    for (SymptomItem symptom : (Iterable<SymptomItem>) selected) {
                        keys.add(symptom.getKey());
                    }
                    list = catalog.symptomCategories(keys);
                }
                em.onSuccess(list);
                return;
            }
            default:
                em.onSuccess(repository.symptoms);
                return;
        }
    }

    @Override
    public void accept(Object p) {
        // Every kind forwards the list to tipsFlow; without a tips subscriber the list is ignored.
        switch (kind) {
            case 5: {
                List list = (List) p;
                ObservableEmitter<List<CategoryWithMembers>> emitter = repository.tipsFlow;
                if (emitter != null) {
                    emitter.onNext(list);
                }
                return;
            }
            default: {
                List list = (List) p;
                ObservableEmitter<List<CategoryWithMembers>> emitter = repository.tipsFlow;
                if (emitter != null) {
                    emitter.onNext(list);
                }
                return;
            }
        }
    }

    public SymptomRepositoryTask(app.symptom.SymptomRepository symptomRepository, int i) {
        this.kind = i;
        this.repository = symptomRepository;
    }
}
