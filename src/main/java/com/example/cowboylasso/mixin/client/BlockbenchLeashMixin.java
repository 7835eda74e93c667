/*
 * Runs at the start of each leash submission, passes the pose stack, this collection (as an
 * ordered collector) and the leash state to the rope mesh, then cancels so the vanilla leash is
 * not drawn.
 */
package com.example.cowboylasso.mixin.client;

import com.example.cowboylasso.client.BlockbenchRopeMesh;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.OrderedSubmitNodeCollector;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Replaces the vanilla leash with the rope mesh from {@link BlockbenchRopeMesh}.
 */
@Mixin(SubmitNodeCollection.class)
public abstract class BlockbenchLeashMixin {

    @Inject(method = "submitLeash", at = @At("HEAD"), cancellable = true)
    private void cowboyLasso$submitRope(
            PoseStack poseStack,
            EntityRenderState.LeashState leashState,
            CallbackInfo callback
    ) {
        // The cast assumes that the collection object implements OrderedSubmitNodeCollector at
        // runtime; if it does not, this throws ClassCastException.
        BlockbenchRopeMesh.submitLeash(poseStack, (OrderedSubmitNodeCollector) this, leashState);
        // Cancelling only after the rope is submitted skips the original method body, so no second
        // leash is drawn.
        callback.cancel();
    }
}
