/*
 * Process-wide singleton that forwards getSettings to a SettingsSource built by Utils.provider
 * around an o_2 wrapping a new SettingsConfig; ensureLoaded calls load() and always returns true.
 */
package app.settings;

import e.Utils;

public final class SettingsHolder implements SettingsSource {

  public static final SettingsHolder INSTANCE = new SettingsHolder();

  public final SettingsSource settings;

  public SettingsHolder() {
    settings = Utils.provider(new com.google.android.gms.internal.measurement.o_2(
            new SettingsConfig()));
  }

  public static boolean ensureLoaded() {
    INSTANCE.getSettings().load();
    return true;
  }

  @Override
  public final Settings2 getSettings() {
    return (Settings2) settings.getSettings();
  }
}
