/*
 * Exposes the renderer's static solveBodyRot as a callable method that takes an entity, a head yaw
 * and a partial tick and returns a body yaw.
 */
package com.example.cowboylasso.mixin.client;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the vanilla body-yaw solver.
 */
@Mixin(LivingEntityRenderer.class)
public interface LivingEntityRendererBodyYawInvoker {
    @Invoker("solveBodyRot")
    static float cowboyLasso$clampBodyYaw(
            LivingEntity entity,
            float headYaw,
            float partialTick
    ) {
        // Mixin replaces this body when it applies the invoker, so the throw only fires if the
        // mixin failed to load.
        throw new AssertionError("Mixin invoker was not applied");
    }
}
