package helpdeskerrors;

/** The helpdesk can't be installed: it was installed before its provider was set. */
public class InstallException extends RuntimeException {
    public InstallException(String message) {
        super(message);
    }
}
