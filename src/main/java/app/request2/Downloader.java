package app.request2;

/**
 * Only nests a Scope enum with internal, external and either-way options.
 */
public interface Downloader {
	enum Scope {
		INTERNAL_ONLY,
		EXTERNAL_ONLY,
		EXTERNAL_OR_INTERNAL
	}
}
