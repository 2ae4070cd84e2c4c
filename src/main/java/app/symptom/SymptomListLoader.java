package app.symptom;

import app.kotlin.collections.CollectionUtil;
import app.kotlin.collections.EmptyLists;
import app.medication.CategoryWithMembers;
import app.medication.SymptomCatalog;
import app.rx.ResultEmitter;
import app.rx.ResultSource;
import app.rx.StreamEmitter;
import app.rx.StreamSource;
import io.reactivex.rxjava3.functions.Consumer;
import app.rx.internal.CreatedStream;

import java.util.ArrayList;
import java.util.List;

/**
 * kind selects the branch in each interface method: the stream subscribe uses 0, 1, 2 and any
 * other value; the result subscribe uses 4 and any other value; accept uses 5 and any other value.
 */
public final class SymptomListLoader implements StreamSource, ResultSource, Consumer {
    public final int kind;
    public final SymptomRepository repository;

    @Override
    public void subscribe(StreamEmitter callback) {
        switch (kind) {
            case 0:
                repository.symptomsEmitter = callback;
                return;
            case 1: {
                CreatedStream.Sink sink = (CreatedStream.Sink) callback;
                sink.emit(EmptyLists.INSTANCE);
                repository.photoUrisEmitter = sink;
                return;
            }
            case 2:
                repository.cachedUrisEmitter = callback;
                return;
            default: {
                CreatedStream.Sink sink = (CreatedStream.Sink) callback;
                sink.emit(EmptyLists.INSTANCE);
                repository.categoriesEmitter = sink;
                return;
            }
        }
    }

    @Override
    public void subscribe(ResultEmitter em) {
        // With nothing selected all categories are returned; otherwise categories are looked up
        // excluding the selected keys.
        switch (kind) {
            case 4: {
                List<CategoryWithMembers> list;
                if (repository.selectedSymptoms.isEmpty()) {
                    list = repository.catalog.getAllCategories();
                } else {
                    SymptomCatalog catalog = repository.catalog;
                    Iterable selected = repository.selectedSymptoms;
                    ArrayList<String> keys = new ArrayList<>(CollectionUtil.sizeOrDefault(selected, 10));
                    for (SelectedSymptom symptom : (Iterable<SelectedSymptom>) selected) {
                        keys.add(symptom.key);
                    }
                    list = catalog.getCategoriesExcluding(keys);
                }
                em.onResult(list);
                return;
            }
            default:
                // This emits the repository's live list itself, so later changes to it are visible
                // to the receiver.
                em.onResult(repository.selectedSymptoms);
                return;
        }
    }

    @Override
    public void accept(Object p) {
        // Both branches do the same thing: forward the list to the categories emitter, or drop it
        // when nobody has subscribed.
        switch (kind) {
            case 5: {
                List list = (List) p;
                StreamEmitter<List<CategoryWithMembers>> emitter = repository.categoriesEmitter;
                if (emitter != null) {
                    ((CreatedStream.Sink) emitter).emit(list);
                }
                return;
            }
            default: {
                List list = (List) p;
                StreamEmitter<List<CategoryWithMembers>> emitter = repository.categoriesEmitter;
                if (emitter != null) {
                    ((CreatedStream.Sink) emitter).emit(list);
                }
                return;
            }
        }
    }

    public SymptomListLoader(SymptomRepository symptomRepository, int i) {
        this.kind = i;
        this.repository = symptomRepository;
    }
}
