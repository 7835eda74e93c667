// Stand-in for Mixin (SpongePowered): the annotation and callback types; the loader stand-in applies them.
// Named by MixinExtras' WrapOperation; the mod uses none.
package org.spongepowered.asm.mixin.injection;

public @interface Slice {
}
