// Stand-in for Fabric API: only what the mod and the host steps call.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final T invoker;

    /** The invoker calls the listeners registered so far, in order. */
    public Event(Function<List<T>, T> invokerFactory) {
        this.invoker = invokerFactory.apply(listeners);
    }

    public void register(T listener) {
        listeners.add(listener);
    }

    // One phase is all the mod uses: listeners keep their registration order.
    public void register(Identifier phase, T listener) {
        register(listener);
    }

    public T invoker() {
        return invoker;
    }
}
