/*
 * Lifecycle adapter that forwards only ON_DESTROY to LayerSwitcher.onActivityDestroyed. Calls for
 * any-event observers do nothing.
 */
package com.dradania.mdc.expert.map;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class LayerSwitcher_LifecycleAdapter implements GeneratedAdapter {
    final LayerSwitcher mReceiver;

    LayerSwitcher_LifecycleAdapter(LayerSwitcher receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) {
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            // When a logger is supplied, approveCall decides whether the method runs, so it is not
            // invoked twice for one event. Without a logger, the call always goes through.
            if (!hasLogger || logger.approveCall("onActivityDestroyed", 1)) {
                this.mReceiver.onActivityDestroyed();
            }
        }
    }
}
