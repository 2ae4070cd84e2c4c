package cognito;

import java.nio.file.Path;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.junit.rules.ExternalResource;

/**
 * Runs the sign-in stand-in for one test where the hosts file sends the SDK (127.0.0.3, port 443), with the JVM's
 * HTTPS default trusting it meanwhile; the config JSON gives the pool ids.
 */
public final class CognitoStandInRule extends ExternalResource {
    private final String config;
    private SSLSocketFactory tls;
    public CognitoStandIn standIn;

    public CognitoStandInRule(String config) { this.config = config; }

    @Override
    protected void before() throws Exception {
        standIn = CognitoStandIn.start("127.0.0.3", 443, config, Path.of("target", "cognito"));
        tls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.sslContext().getSocketFactory());
    }

    @Override
    protected void after() {
        if (standIn != null) standIn.stop();
        if (tls != null) HttpsURLConnection.setDefaultSSLSocketFactory(tls);
    }
}
