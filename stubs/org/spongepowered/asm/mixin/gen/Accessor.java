// Stand-in for Mixin (SpongePowered): the annotation and callback types; the loader stand-in applies them.
package org.spongepowered.asm.mixin.gen;

public @interface Accessor {
    String value();
}
