/*
 * Task whose get() returns one of two results chosen by the constructor used. The a_2/Context pair
 * yields a DataCollectionState. The registrar/container pair yields whatever
 * componentContainer.tasks.submit returns for a new ComponentInitializer. Both pairs are kept in
 * the same two Object fields, which get() casts back according to kind.
 */
package app.component;

import android.content.Context;

import app.tasks.Task;

import e7.ComponentContainer;
import e7.ComponentInitializer;
import e7.ComponentRegistrar;

import app.datacollection.DataCollectionState;

import y7.EventPublisher;

import java.util.Objects;

public final class ComponentFactory implements Task {
    /**
     * Set to 0 by the a_2/Context constructor and 1 by the registrar/container one; get() treats
     * every value other than 0 as the registrar case.
     */
    public final int kind;
    public final Object calculatePMode;
    public final Object second;

    public ComponentFactory(com.google.firebase.a_2 app, Context context) {
        this.kind = 0;
        this.calculatePMode = app;
        this.second = context;
    }

    public ComponentFactory(ComponentRegistrar componentRegistrar, ComponentContainer componentContainer) {
        this.kind = 1;
        this.calculatePMode = componentRegistrar;
        this.second = componentContainer;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                com.google.firebase.a_2 app = (com.google.firebase.a_2) this.calculatePMode;
                Context context = (Context) this.second;
                // A new DataCollectionState is built on every get() call, reading app.c() and
                // looking up EventPublisher through app.d each time.
                return new DataCollectionState(context, app.c(), app.d.a(EventPublisher.class));
            default:
                ComponentRegistrar componentRegistrar = (ComponentRegistrar) this.calculatePMode;
                ComponentContainer componentContainer = (ComponentContainer) this.second;
                int i = ComponentRegistrar.$r8$clinit;
                Objects.requireNonNull(componentRegistrar);
                // The initializer is handed to submit rather than run inline, and the caller gets
                // submit's return value, not the initializer's own result.
                return componentContainer.tasks.submit(new ComponentInitializer(componentContainer, componentRegistrar));
        }
    }
}
