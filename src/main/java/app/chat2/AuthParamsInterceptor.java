/*
 * Signs outgoing request parameters by passing them to the device manager as a GET request, then
 * returns the same map object it was given.
 */
package app.chat2;

import app.config2.RequestSigner;
import app.device2.DeviceManager;
import app.request.HttpMethod;

import java.security.GeneralSecurityException;
import java.util.Map;

public class AuthParamsInterceptor implements RequestSigner {
  public final DeviceManager requestHelper;

  public AuthParamsInterceptor(ChatFragment fragment, DeviceManager rh) {
    requestHelper = rh;
  }

  @Override
  public Map<String, String> sign(Map<String, String> params) throws GeneralSecurityException {
    requestHelper.signRequest(HttpMethod.GET, params);
    return params;
  }
}
