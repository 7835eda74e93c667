// Stand-in for Mixin (SpongePowered): the annotation and callback types; the loader stand-in applies them.
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();

    String target() default "";

    int ordinal() default -1;
}
