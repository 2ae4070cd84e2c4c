/*
 * Takes a string parameter map, returns a string map, and declares GeneralSecurityException on
 * failure.
 */
package app.config2;

import java.security.GeneralSecurityException;
import java.util.Map;

public interface RequestSigner {
  Map<String, String> sign(Map<String, String> paramsToSign) throws GeneralSecurityException;
}
