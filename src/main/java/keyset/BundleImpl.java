/*
 * Immutable Bundle2 that also keeps a creation time and a handle; the constructor's current and
 * total arguments are accepted but not stored.
 */
package keyset;

import app.view2.DatePrinterService;

public class BundleImpl implements Bundle2 {

    /**
     * Kept as given; the Bundle2 interface does not expose this or the handle.
     */
    public final long createdAt;
    public final Handle handle;
    public final DatePrinterService parameters;
    public final PrimaryHandle primaryHandle;

    public BundleImpl(long createdAt, Handle handle, DatePrinterService parameters, PrimaryHandle primaryHandle, int current, int total) {
        this.createdAt = createdAt;
        this.handle = handle;
        this.parameters = parameters;
        this.primaryHandle = primaryHandle;
    }

    @Override
    public PrimaryHandle getPrimaryHandle() {
        return this.primaryHandle;
    }

    @Override
    public DatePrinterService getParameters() {
        return this.parameters;
    }
}
