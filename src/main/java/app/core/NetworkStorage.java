package app.core;

/**
 * The helpdesk's network database: what it keeps about the files it fetched by url (an agent's
 * avatar), so a fetch can tell whether its copy is still fresh. Set at install.
 */
public class NetworkStorage {
    /** The url metadata store (an app.support2.AvatarCacheStore over the network database). */
    public Object avatarStore;
}
