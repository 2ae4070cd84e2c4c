package app.config3

class ConfigStore : f.e_2() {
    /**
     * An empty companion still lets members be declared as ConfigStore.Companion extensions.
     */
    companion object
}
