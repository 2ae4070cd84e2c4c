/*
 * A task object whose kind field picks one of five jobs on an SQLite event store, each constructor
 * setting kind along with the target, arg1 and arg2 that its branch casts back. Kind 0 runs
 * through execute: it stores an event and schedules its upload. Kinds 1 to 4 run through apply,
 * which gets the open database for kinds 1 and 4 and a query cursor for kinds 2 and 3. Kind 1 runs
 * a statement and a query, then deletes events retried too often. Kind 2 turns event rows into
 * stored events, kind 3 builds drop statistics, and kind 4 inserts an event.
 */
package app.jobs;

// Library lambdas that the decompiler merged into MultiTask (kinds 0 to 4, which MultiTask ran as
// LockGuard.Section, LocalEventStore.Function and JobRegistry.Job): datatransport's scheduler and
// SQLite event store. They stay out of the build (out-of-build.txt); the library runs its own.

import android.content.ContentValues;
import android.util.Base64;
import transport.AutoValue_EventRecord;
import transport.EventRecord;
import transport.PayloadData;
import transport.TransportTarget;
import registry.JobRegistry;
import persistence.CursorCallback;
import persistence.LocalEventStore;
import persistence.StoreConfig;
import persistence.StoreConfigs;
import persistence.StoredEvent;
import persistence.TimeWindowQuery;
import sync.LockGuard;
import codec.PriorityMapper;
import metrics.CapacityInfo;
import metrics.DroppedEvent;
import metrics.EventDropGroup;
import metrics.LogStats;
import metrics.StorageInfo;
import metrics.StoreInfo;
import payload.PayloadEncoding;
import log.StoreLog;

final class MultiTaskLibraryBranches {
    // The moved members, nested under the name they had so that they read as written.
    static final class MultiTask implements LockGuard.Section, LocalEventStore.Function, JobRegistry.Job {
        /**
         * kind chooses the branch; target is the scheduler or store, and arg1 and arg2 carry
         * inputs whose types are fixed only by the constructor that set kind, so a branch handed
         * another kind's arguments fails with a ClassCastException.
         */
        int kind; Object target, arg1, arg2;
    @Override
    public Object apply(Object obj) {
        Long l = null;
        // i starts at 1 because the payload chunks written by kind 4 are numbered from 1.
        int i = 1;
        switch (this.kind) {
            case 1: {
                final LocalEventStore eventStore = (LocalEventStore) this.target;
                String str = (String) this.arg1;
                final String str2 = (String) this.arg2;
                final SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
                // The given statement runs first, then the query, whose rows go to a
                // CursorCallback of kind 2 on the same store; last, every event tried 16 or more
                // times is deleted.
                sQLiteDatabase.compileStatement(str).execute();
                LocalEventStore.consumeCursor(sQLiteDatabase.rawQuery(str2, null), new CursorCallback(eventStore, 2));
                sQLiteDatabase.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
                return null;
            }
            case 2: {
                final LocalEventStore eventStore2 = (LocalEventStore) this.target;
                List<StoredEvent> list = (List) this.arg2;
                final TransportTarget transportContext = (TransportTarget) this.arg1;
                final Cursor cursor = (Cursor) obj;
                while (cursor.moveToNext()) {
                    // Column 0 is the event id and column 7 the inline flag: when the flag is set
                    // the payload is the blob in column 5, otherwise its bytes are read back from
                    // event_payloads in sequence_num order.
                    final long j = cursor.getLong(0);
                    boolean z = cursor.getInt(7) != 0;
                    final EventRecord.Builder newBuilder = EventRecord.builder();
                    newBuilder.setTransportName(cursor.getString(1));
                    newBuilder.setEventMillis(cursor.getLong(2));
                    newBuilder.setUptimeMillis(cursor.getLong(3));
                    String encodingName;
                    if (z) {
                        // A null encoding name in column 4 falls back to the store's
                        // DEFAULT_ENCODING.
                        newBuilder.setPayload(new PayloadData((encodingName = cursor.getString(4)) == null ? LocalEventStore.DEFAULT_ENCODING : new PayloadEncoding(encodingName), cursor.getBlob(5)));
                    } else {
                        newBuilder.setPayload(new PayloadData((encodingName = cursor.getString(4)) == null ? LocalEventStore.DEFAULT_ENCODING : new PayloadEncoding(encodingName), (byte[]) LocalEventStore.consumeCursor(eventStore2.getDatabase().query("event_payloads", new String[]{"bytes"}, "event_id = ?", new String[]{String.valueOf(j)}, null, null, "sequence_num"), PayloadBytesReader.INSTANCE)));
                    }
                    // Column 6 is an optional code, left unset on the record when the column is
                    // null.
                    if (!cursor.isNull(6)) {
                        Integer valueOf = Integer.valueOf(cursor.getInt(6));
                        ((AutoValue_EventRecord.Builder) newBuilder).code = valueOf;
                    }
                    // Each row is appended to the caller's list together with its id and the
                    // transport target given at construction.
                    list.add(new StoredEvent(j, transportContext, newBuilder.build()));
                }
                return null;
            }
            case 3: {
                LocalEventStore eventStore3 = (LocalEventStore) this.target;
                Map map = (Map) this.arg1;
                LogStats.Builder builder3 = (LogStats.Builder) this.arg2;
                Cursor cursor2 = (Cursor) obj;
                while (cursor2.moveToNext()) {
                    String string = cursor2.getString(0);
                    // The stored number is checked against each Reason in turn; a number that
                    // matches none is logged and counted as REASON_UNKNOWN.
                    DroppedEvent.Reason reason = DroppedEvent.Reason.REASON_UNKNOWN;
                    int i2 = cursor2.getInt(1);
                    if (i2 != DroppedEvent.Reason.REASON_UNKNOWN.getNumber()) {
                        reason = DroppedEvent.Reason.MESSAGE_TOO_OLD;
                        if (i2 != DroppedEvent.Reason.MESSAGE_TOO_OLD.getNumber()) {
                            reason = DroppedEvent.Reason.CACHE_FULL;
                            if (i2 != DroppedEvent.Reason.CACHE_FULL.getNumber()) {
                                reason = DroppedEvent.Reason.PAYLOAD_TOO_BIG;
                                if (i2 != DroppedEvent.Reason.PAYLOAD_TOO_BIG.getNumber()) {
                                    reason = DroppedEvent.Reason.MAX_RETRIES_REACHED;
                                    if (i2 != DroppedEvent.Reason.MAX_RETRIES_REACHED.getNumber()) {
                                        reason = DroppedEvent.Reason.INVALID_PAYLOD;
                                        if (i2 != DroppedEvent.Reason.INVALID_PAYLOD.getNumber()) {
                                            reason = DroppedEvent.Reason.SERVER_ERROR;
                                            if (i2 != DroppedEvent.Reason.SERVER_ERROR.getNumber()) {
                                                StoreLog.warn("SQLiteEventStore", "%d is not valid. No matched LogEventDropped-Reason found. Treated it as REASON_UNKNOWN", Integer.valueOf(i2));
                                                reason = DroppedEvent.Reason.REASON_UNKNOWN;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    long j2 = cursor2.getLong(2);
                    // Rows are grouped by the name in column 0; map belongs to the caller, so a
                    // name can already have a list, and each row's column 2 value is added with
                    // its reason.
                    if (!map.containsKey(string)) {
                        map.put(string, new ArrayList());
                    }
                    List list2 = (List) map.get(string);
                    list2.add(new DroppedEvent(j2, reason));
                }
                // Each name becomes one group that holds a read-only view of its list.
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    new ArrayList();
                    String str3 = (String) entry.getKey();
                    List list3 = (List) entry.getValue();
                    builder3.groups.add(new EventDropGroup(str3, Collections.unmodifiableList(list3)));
                }
                long now = eventStore3.clock.now();
                // storeInfo is filled by a TimeWindowQuery run in a transaction, using the store
                // clock's current time.
                builder3.storeInfo = (StoreInfo) eventStore3.runInTransaction(new TimeWindowQuery(now, 0));
                long pageCount = eventStore3.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong();
                // Used bytes are page_size times page_count, for example 4096 × 250 = 1,024,000,
                // and they are reported against the default config's maxStorageBytes.
                long usedBytes = eventStore3.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() * pageCount;
                long maxBytes = ((StoreConfig) StoreConfigs.DEFAULT).maxStorageBytes;
                builder3.capacity = new CapacityInfo(new StorageInfo(usedBytes, maxBytes));
                builder3.usage = eventStore3.stateProvider.get();
                return new LogStats(builder3.storeInfo, Collections.unmodifiableList(builder3.groups), builder3.capacity, builder3.usage);
            }
            default: {
                LocalEventStore eventStore4 = (LocalEventStore) this.target;
                EventRecord eventRecord = (EventRecord) this.arg2;
                TransportTarget transportContext2 = (TransportTarget) this.arg1;
                SQLiteDatabase sQLiteDatabase2 = (SQLiteDatabase) obj;
                // Before anything is inserted, the database size (page_count × page_size) is
                // compared with the config's maximum; at or above it, the event is recorded as one
                // CACHE_FULL drop and -1 is returned, so nothing is written.
                if (eventStore4.getDatabase().compileStatement("PRAGMA page_count").simpleQueryForLong() * eventStore4.getDatabase().compileStatement("PRAGMA page_size").simpleQueryForLong() >= eventStore4.config.maxDatabaseSize()) {
                    eventStore4.recordDrop(1L, DroppedEvent.Reason.CACHE_FULL, eventRecord.transportName());
                    return Long.valueOf(-1);
                }
                // An existing row id for the transport target is reused; otherwise a
                // transport_contexts row is inserted with the backend name, the encoded priority
                // and next_request_ms 0, and extras are added as Base64 only when present.
                Long findContextId = eventStore4.findContextId(sQLiteDatabase2, transportContext2);
                if (findContextId != null) {
                    l = findContextId;
                } else {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("backend_name", transportContext2.backendName());
                    contentValues.put("priority", Integer.valueOf(PriorityMapper.encode(transportContext2.priority())));
                    contentValues.put("next_request_ms", Integer.valueOf(0));
                    if (transportContext2.extras() != null) {
                        contentValues.put("extras", Base64.encodeToString(transportContext2.extras(), 0));
                    }
                    l = Long.valueOf(sQLiteDatabase2.insert("transport_contexts", null, contentValues));
                }
                long longValue = l.longValue();
                int maxPayloadSize = eventStore4.config.maxPayloadSize();
                byte[] bytes = eventRecord.payload().bytes;
                // A payload of at most maxPayloadSize bytes is kept inline in the events row; a
                // larger one leaves an empty inline payload and goes to event_payloads.
                boolean z2 = bytes.length <= maxPayloadSize;
                ContentValues contentValues2 = new ContentValues();
                contentValues2.put("context_id", Long.valueOf(longValue));
                contentValues2.put("transport_name", eventRecord.transportName());
                contentValues2.put("timestamp_ms", Long.valueOf(eventRecord.eventMillis()));
                contentValues2.put("uptime_ms", Long.valueOf(eventRecord.uptimeMillis()));
                contentValues2.put("payload_encoding", eventRecord.payload().encoding.value);
                contentValues2.put("code", eventRecord.code());
                contentValues2.put("num_attempts", Integer.valueOf(0));
                contentValues2.put("inline", Boolean.valueOf(z2));
                contentValues2.put("payload", z2 ? bytes : new byte[0]);
                long insert = sQLiteDatabase2.insert("events", null, contentValues2);
                if (!z2) {
                    // Payloads above the inline limit are stored in numbered chunks.
                    int ceil = (int) Math.ceil(((double) bytes.length) / ((double) maxPayloadSize));
                    // With 2500 bytes and a limit of 1000, ceil is 3, so the chunks are bytes
                    // 0–1000, 1000–2000 and 2000–2500 with sequence numbers 1, 2 and 3; Math.min
                    // cuts the last chunk at the payload's end.
                    while (i <= ceil) {
                        byte[] copyOfRange = Arrays.copyOfRange(bytes, (i - 1) * maxPayloadSize, Math.min(i * maxPayloadSize, bytes.length));
                        ContentValues contentValues3 = new ContentValues();
                        contentValues3.put("event_id", Long.valueOf(insert));
                        contentValues3.put("sequence_num", Integer.valueOf(i));
                        contentValues3.put("bytes", copyOfRange);
                        sQLiteDatabase2.insert("event_payloads", null, contentValues3);
                        i++;
                    }
                }
                // Each metadata entry becomes its own event_metadata row keyed by the new event's
                // id.
                for (Map.Entry entry2 : Collections.unmodifiableMap(eventRecord.metadata()).entrySet()) {
                    ContentValues contentValues4 = new ContentValues();
                    contentValues4.put("event_id", Long.valueOf(insert));
                    contentValues4.put("name", (String) entry2.getKey());
                    contentValues4.put("value", (String) entry2.getValue());
                    sQLiteDatabase2.insert("event_metadata", null, contentValues4);
                }
                // The result is the new events row id, which the size check's -1 stands apart
                // from.
                return Long.valueOf(insert);
            }
        }
    }

    /**
     * The kind 0 job stores the event through the scheduler's event store first, then schedules an
     * upload for its transport target, so the event is already stored when the upload is
     * scheduled.
     */
    @Override
    public Object execute() {
        TransportScheduler transportScheduler = (TransportScheduler) this.target;
        TransportTarget transportContext = (TransportTarget) this.arg1;
        EventRecord eventRecord = (EventRecord) this.arg2;
        transportScheduler.eventStore.persistEvent(transportContext, eventRecord);
        transportScheduler.workScheduler.scheduleUpload(transportContext, 1);
        return null;
    }

    /**
     * Kind 0 holds the scheduler, the target and the event, which only execute reads.
     */
    public MultiTask(TransportScheduler scheduler, TransportTarget transportContext, EventRecord eventRecord) {
        this.kind = 0;
        this.target = scheduler;
        this.arg1 = transportContext;
        this.arg2 = eventRecord;
    }

    /**
     * Kind 1 holds the statement to run first and the query whose rows are read afterwards.
     */
    public MultiTask(LocalEventStore eventStore, String statement, String query) {
        this.kind = 1;
        this.target = eventStore;
        this.arg1 = statement;
        this.arg2 = query;
    }

    /**
     * Kind 2 puts the list to fill in arg2 and the target in arg1, the reverse of the parameter
     * order, matching how its branch reads them.
     */
    public MultiTask(LocalEventStore eventStore, List events, TransportTarget transportContext) {
        this.kind = 2;
        this.target = eventStore;
        this.arg2 = events;
        this.arg1 = transportContext;
    }

    /**
     * Kind 3 holds the caller's map of dropped events by name and the builder that the statistics
     * are returned from.
     */
    public MultiTask(LocalEventStore eventStore, Map droppedEvents, LogStats.Builder builder) {
        this.kind = 3;
        this.target = eventStore;
        this.arg1 = droppedEvents;
        this.arg2 = builder;
    }

    /**
     * Kind 4 stores the event in arg2 and the target in arg1, as the default branch of apply reads
     * them.
     */
    public MultiTask(LocalEventStore eventStore, EventRecord eventRecord, TransportTarget transportContext) {
        this.kind = 4;
        this.target = eventStore;
        this.arg2 = eventRecord;
        this.arg1 = transportContext;
    }

    }
}
