/*
 * At the start of Item.releaseUsing, when the released stack is a lead and the user is a
 * server-side player, control passes to LeadThrowManager.release.
 */
package com.example.cowboylasso.mixin;

import com.example.cowboylasso.LeadThrowManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public abstract class LeadReleaseMixin {
    @Inject(method = "releaseUsing", at = @At("HEAD"))
    private void cowboyLasso$throwLead(ItemStack stack, Level level, LivingEntity user, int remainingUseTicks, CallbackInfoReturnable<Boolean> cir) {
        // Other items and users fall through; the injection is not cancellable, so the normal
        // releaseUsing body still runs after the call.
        if (stack.is(Items.LEAD) && user instanceof ServerPlayer player) {
            LeadThrowManager.release(player);
        }
    }
}
