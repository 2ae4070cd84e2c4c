package app.core;

/**
 * Turns what the helpdesk keeps or sends (events, field maps) into text (SupportComponents'
 * PayloadSerializer).
 */
public interface StorageProvider {
    String serialize(Object value);
}
