package app.sync3;

import javax.inject.Provider;

public final class SingletonProvider implements Provider {
    @Override
    public Object get() {
        // Every get() builds a new FeverCareCallbacks. Only the provider itself is shared through Holder.
        return new FeverCareCallbacks();
    }

    public static final class Holder {
        public static final SingletonProvider instance = new SingletonProvider();
    }
}
