package x3;

/** Where the helpdesk's JSON log entries go (app.json2.EntryFactory makes entries only while one is set). */
public interface EntrySink {
}
