/*
 * Intercepts Item.getUseDuration at its start and, for any lead stack, returns
 * CowboyLasso.SPIN_USE_TIME and cancels the normal result; for every other item the vanilla
 * duration is left unchanged.
 */
package com.example.cowboylasso.mixin;

import com.example.cowboylasso.CowboyLasso;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Item.class)
public abstract class ItemMaxUseTimeMixin {
    @Inject(method = "getUseDuration", at = @At("HEAD"), cancellable = true)
    private void cowboyLasso$spinTime(ItemStack stack, LivingEntity user, CallbackInfoReturnable<Integer> cir) {
        if (stack.is(Items.LEAD)) {
            cir.setReturnValue(CowboyLasso.SPIN_USE_TIME);
        }
    }
}
