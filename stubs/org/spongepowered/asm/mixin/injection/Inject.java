// Stand-in for Mixin (SpongePowered): the annotation and callback types; the loader stand-in applies them.
package org.spongepowered.asm.mixin.injection;

public @interface Inject {
    String[] method();

    At[] at();

    boolean cancellable() default false;
}
