/*
 * A BaseHost that acts as its own listener, assigned once the superclass constructor has run.
 */
package view;

import android.content.Context;

import host.BaseHost;

public class ViewHost extends BaseHost implements BaseHost.Listener {
    public ViewHost(final Context context, final HostConfig config) {
        super(context, config);
        listener = this;
    }
}
