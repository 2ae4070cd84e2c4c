package app.logging2;

import app.config2.Visibility;

/**
 * Mutable settings. Of these fields, CallbackDispatcher reads only logEnabled.
 */
public class LogConfig {
    public boolean isDebug;
    public boolean logEnabled;
    public boolean isOpen;
    public String name;
    public Visibility logger;
}
