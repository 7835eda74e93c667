/*
 * Hooks the Leashable logic in two places. Inside tickLeash, every call of leashSnapDistance is
 * replaced by LassoLeashRange.snappingDistance. At the start of setLeashedTo,
 * LassoLeashRange.beforeAttach is handed the leashed entity and its new holder.
 */
package com.example.cowboylasso.mixin;

import com.example.cowboylasso.LassoLeashRange;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Leashable.class)
public interface LassoLeashRangeMixin {
    @WrapOperation(
            method = "tickLeash",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/Leashable;leashSnapDistance()D")
    )
    private static double cowboyLasso$longLeadSnapDistance(Leashable leashable, Operation<Double> original) {
        // The original operation is never invoked, so the snap distance comes wholly from
        // snappingDistance.
        return LassoLeashRange.snappingDistance(leashable);
    }

    @Inject(method = "setLeashedTo", at = @At("HEAD"))
    private void cowboyLasso$beforeAttach(Entity holder, boolean broadcast, CallbackInfo ci) {
        // At HEAD, so it runs before setLeashedTo stores anything; the cast assumes the Leashable
        // is an Entity.
        LassoLeashRange.beforeAttach((Entity) this, holder);
    }
}
