/*
 * Generates a getter for the camera's hudFov field so client code can read it.
 */
package com.example.cowboylasso.mixin.client;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Camera.class)
public interface CameraHudFovAccessor {
    @Accessor("hudFov")
    float cowboyLasso$getHudFov();
}
