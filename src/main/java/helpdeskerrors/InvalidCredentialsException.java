package helpdeskerrors;

/** The api key, domain or app id given to install is not valid. */
public class InvalidCredentialsException extends RuntimeException {
    public InvalidCredentialsException(String message) {
        super(message);
    }
}
