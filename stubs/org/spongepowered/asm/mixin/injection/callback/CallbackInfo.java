// Stand-in for Mixin (SpongePowered): the annotation and callback types; the loader stand-in applies them.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;
    private boolean cancelled;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("Cannot cancel " + name + ": the injection is not cancellable");
        }
        cancelled = true;
    }
}
