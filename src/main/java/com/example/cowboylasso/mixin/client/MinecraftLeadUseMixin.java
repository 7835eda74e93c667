/*
 * Wraps two calls inside startUseItem: the third swing call and the second itemUsed call. Each
 * wrapper runs the original call unless one shared check finds the player starting to use a lead
 * held in that same hand while the crosshair hits nothing; in that case the call is skipped
 * outright. require and allow each pin a wrapper to exactly one match, so if the target method
 * changes shape, loading fails instead of wrapping some other call.
 */
package com.example.cowboylasso.mixin.client;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.HitResult;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Skips the hand swing and the item re-equip animation when a lead starts
 * being used with nothing targeted, so the held lead keeps its pose.
 */
@Mixin(Minecraft.class)
public abstract class MinecraftLeadUseMixin {
    /**
     * These shadowed fields are read live on each check and not cached.
     */
    @Shadow public LocalPlayer player;
    @Shadow public HitResult hitResult;

    @WrapOperation(
            method = "startUseItem",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/player/LocalPlayer;swing(Lnet/minecraft/world/InteractionHand;)V",
                    ordinal = 2
            ),
            require = 1,
            allow = 1
    )
    private void cowboyLasso$keepLeadPreparation(
            LocalPlayer player,
            InteractionHand hand,
            Operation<Void> original
    ) {
        // If the check holds, swing is never called for this use, so the arm swing does not start.
        if (!cowboyLasso$isStartingLeadInAir(hand)) {
            original.call(player, hand);
        }
    }

    @WrapOperation(
            method = "startUseItem",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;itemUsed(Lnet/minecraft/world/InteractionHand;)V",
                    ordinal = 1
            ),
            require = 1,
            allow = 1
    )
    private void cowboyLasso$keepLeadEquipped(
            ItemInHandRenderer itemInHandRenderer,
            InteractionHand hand,
            Operation<Void> original
    ) {
        // Skipping itemUsed stops the held-item re-equip animation from being triggered for this
        // use.
        if (!cowboyLasso$isStartingLeadInAir(hand)) {
            original.call(itemInHandRenderer, hand);
        }
    }

    @Unique
    private boolean cowboyLasso$isStartingLeadInAir(InteractionHand hand) {
        // True when nothing is targeted and the player is using a lead held in this hand.
        return this.player != null
                && this.hitResult != null
                && this.hitResult.getType() == HitResult.Type.MISS
                && this.player.isUsingItem()
                && this.player.getUsedItemHand() == hand
                && this.player.getUseItem().is(Items.LEAD)
                && this.player.getItemInHand(hand).is(Items.LEAD);
    }
}
