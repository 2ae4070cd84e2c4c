package app.sync3;

import javax.inject.Provider;

public final class SingletonProvider implements Provider {
    @Override
    public Object get() {
        // Every get() builds a new RecordCount. Only the provider itself is shared through Holder.
        return new RecordCount();
    }

    public static final class Holder {
        public static final SingletonProvider instance = new SingletonProvider();
    }
}
