/*
 * Mutable logging settings, read by CallbackDispatcher through logEnabled.
 */
package app.logging2;

import app.config2.Visibility;

public class LogConfig {
    public boolean debug;
    public boolean logEnabled;
    public boolean open;
    public String logName;
    public Visibility logger;
}
