package addprofile.handlers;

import java.util.function.Predicate;

import app.clinical.Vitals;

import kotlin.jvm.internal.Intrinsics;

/**
 * Matches a Vitals entry whose uuid equals the given one, so removeIf drops every such record.
 */
public final class UuidMatchPredicate implements Predicate {
    public final String uuid;

    public UuidMatchPredicate(String uuid) {
        this.uuid = uuid;
    }

    @Override // j$.util.function.Predicate
    public final boolean test(Object value) {
        String uuid = this.uuid;
        Vitals record = (Vitals) value;
        Intrinsics.checkNotNullParameter(record, "it");
        return Intrinsics.areEqual(record.getUuid(), uuid);
    }
}
