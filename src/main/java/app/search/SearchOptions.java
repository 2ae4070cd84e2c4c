package app.search;

/**
 * What the FAQ search's database is opened for; AvatarCacheStore's search-index schema (mode 12)
 * takes it and reads none of it, so it holds nothing.
 */
public class SearchOptions {
}
