package thermometer;

// Stand-in for the secret that the thermometer's factory writes into each device and hands to the
// service (neither can be had): the one value the thermometer stand-in and the backend stand-in
// share. Key recovery rests on it: the device seals its keys under a key made from it and the
// digits it shows, so only the service, given the digits by the app, can open them.

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class FactorySecret {
    private static final byte[] SECRET = "thermometer factory recovery secret".getBytes(StandardCharsets.US_ASCII);

    private FactorySecret() {}

    /** The AES key that seals a device's keys for recovery: HMAC-SHA256 of the shown digits under the secret, first 16 bytes. */
    public static byte[] recoveryKey(String digits) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return Arrays.copyOf(mac.doFinal(digits.getBytes(StandardCharsets.US_ASCII)), 16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
