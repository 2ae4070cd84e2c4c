package app.install;

/**
 * Must be set before Installer.install, which throws InitException while this is null.
 */
public class LauncherHolder {
    public static Installer.Launcher launcher;
}
