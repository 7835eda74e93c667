// Stand-in for Mixin (SpongePowered): the annotation and callback types; the loader stand-in applies them.
package org.spongepowered.asm.mixin;

public @interface Shadow {
}
