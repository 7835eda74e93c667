/*
 * Runs after the player model's own setupAnim and bends each arm whose in-use stack is a lead. It
 * first moves the arm's rotation toward a spinning pose, weighted by LeadMotion engagement, plus
 * small preparation offsets. It then moves the result toward a forward cast pose, weighted by
 * LeadCastMotion blend, so the cast wins when both are active. Spectators, and arms with no
 * engagement, no preparation and no active cast, keep the vanilla pose.
 */
package com.example.cowboylasso.mixin.client;

import com.example.cowboylasso.client.LeadCastMotion;
import com.example.cowboylasso.client.LeadMotion;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(PlayerModel.class)
public abstract class PlayerLassoPoseMixin {
    @Inject(method = "setupAnim(Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;)V", at = @At("TAIL"))
    private void cowboyLasso$raiseArm(AvatarRenderState state, CallbackInfo callback) {
        if (state.isSpectator) {
            return;
        }

        PlayerModel model = (PlayerModel) (Object) this;
        for (HumanoidArm arm : HumanoidArm.values()) {
            if (!state.getUseItemStackForArm(arm).is(Items.LEAD)) {
                continue;
            }

            LeadMotion.Snapshot motion = LeadMotion.sample(state, arm);
            LeadCastMotion.Snapshot cast = LeadCastMotion.sample(state, arm);
            float engagement = motion.engagement();
            // An arm is skipped only when all three are idle, so preparation or a cast alone still
            // moves it.
            if (engagement <= 0.0F && motion.preparation() == 0.0F && !cast.active()) {
                continue;
            }

            ModelPart modelArm = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
            float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
            float spinPitch = LeadMotion.spinningArmPitch(motion);
            // Yaw and roll wobble with the spin phase, scaled by spinAmount and mirrored by side.
            float spinYaw = side * (-0.16F + (float) Math.sin(motion.phase()) * 0.065F * motion.spinAmount());
            float spinRoll = side * (0.12F + (float) Math.cos(motion.phase() - 0.15F) * 0.075F * motion.spinAmount());
            // The form x += (target - x) * t keeps x at t = 0 and reaches the target at t = 1. For
            // example, xRot 0 with spinPitch -2 and engagement 0.5 gives -1, and preparation then
            // adds up to 0.12.
            modelArm.xRot += (spinPitch - modelArm.xRot) * engagement + 0.12F * motion.preparation();
            modelArm.yRot += (spinYaw - modelArm.yRot) * engagement;
            modelArm.zRot += (spinRoll - modelArm.zRot) * engagement - side * 0.05F * motion.preparation();

            // Full extension with no catch gives a pitch of -1.6 rad, and catching lifts it back
            // by up to 0.16.
            float castPitch = -1.4F - 0.2F * cast.extension() + 0.16F * cast.catchAmount();
            float castYaw = -side * 0.12F;
            float castRoll = side * (0.055F + 0.045F * cast.catchAmount());
            // This blends from the already spun rotation, so a blend of 1 replaces the spin pose
            // entirely.
            modelArm.xRot += (castPitch - modelArm.xRot) * cast.blend();
            modelArm.yRot += (castYaw - modelArm.yRot) * cast.blend();
            modelArm.zRot += (castRoll - modelArm.zRot) * cast.blend();
        }
    }
}
