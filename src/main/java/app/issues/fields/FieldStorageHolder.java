package app.issues.fields;

import app.core.ServiceRef;

/** Where the custom issue fields are kept: the helpdesk's key-value settings. */
public class FieldStorageHolder {
    public final ServiceRef service;

    public FieldStorageHolder(ServiceRef service) {
        this.service = service;
    }
}
