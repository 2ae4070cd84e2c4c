/* Plain stand-in for the Mapbox map SDK (its native map renderer does not load under Robolectric): keeps what it is given, draws nothing. */
package com.mapbox.mapboxsdk.log;

public final class Logger {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int NONE = 99;
    private static int verbosity = INFO;

    public static void setVerbosity(int logLevel) { verbosity = logLevel; }

    public static int getVerbosity() { return verbosity; }
}
