package helpdesk;

/**
 * Must be set before Helpdesk.install, which throws InstallException while this is null.
 */
public class HelpdeskCore {
    public static Helpdesk.Launcher provider;
}
