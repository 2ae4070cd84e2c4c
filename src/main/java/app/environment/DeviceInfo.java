package app.environment;

/**
 * The device as the helpdesk describes it to its server: the language the app set for the
 * helpdesk (null while it set none, when the device's locale stands).
 */
public class DeviceInfo {
    private volatile String language;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
