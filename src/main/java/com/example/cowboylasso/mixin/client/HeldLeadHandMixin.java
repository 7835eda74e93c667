/*
 * Runs before every item render in hand. For a lead in a first-person context held by a client
 * player, it takes the lead's spin and cast motion samples for that arm and applies the lasso's
 * first-person transform. It then draws the player's own arm, pivoted about the hand's grip point,
 * so the lead looks held. The hook does not cancel, so the transform stays on the pose stack for
 * the vanilla item render that follows. The arm drawing sits inside a push/pop pair, so its extra
 * tilt and offset do not leak into that render.
 */
package com.example.cowboylasso.mixin.client;

import com.example.cowboylasso.client.LeadCastMotion;
import com.example.cowboylasso.client.LeadMotion;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.entity.player.PlayerModelType;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class HeldLeadHandMixin {
    @Shadow
    @Final
    private EntityRenderDispatcher entityRenderDispatcher;

    @Inject(
            method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V",
            at = @At("HEAD")
    )
    private void cowboyLasso$renderGripHand(
            LivingEntity entity,
            ItemStack stack,
            ItemDisplayContext displayContext,
            PoseStack poseStack,
            SubmitNodeCollector submitNodeCollector,
            int combinedLight,
            CallbackInfo callback
    ) {
        // Other items, third-person contexts and non-player holders reach vanilla rendering with
        // no change.
        if (!displayContext.firstPerson() || !stack.is(Items.LEAD) || !(entity instanceof AbstractClientPlayer player)) {
            return;
        }

        boolean isLeft = displayContext.leftHand();
        // side is +1 for the right hand and -1 for the left, and it mirrors every horizontal
        // offset and roll below.
        float side = isLeft ? -1.0f : 1.0f;
        HumanoidArm arm = isLeft ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        LeadMotion.Snapshot leadMotion = LeadMotion.sample(player, arm);
        LeadCastMotion.Snapshot castMotion = LeadCastMotion.sample(player, arm);
        // This runs before the invisibility check, so an invisible player's lead still follows the
        // lasso animation even though no arm is drawn.
        LeadCastMotion.applyFirstPersonTransform(poseStack, leadMotion, castMotion);
        if (player.isInvisible()) {
            return;
        }

        AvatarRenderer<AbstractClientPlayer> playerRenderer = entityRenderDispatcher.getPlayerRenderer(player);
        PlayerModel playerModel = playerRenderer.getModel();
        ModelPart sourceArm = isLeft ? playerModel.leftArm : playerModel.rightArm;

        // Grip point of the hand, rotated by the arm's resting roll and converted to block units.
        PartPose handPose = sourceArm.getInitialPose();
        // The grip offset is rotated by a fixed 0.1 rad roll, mirrored per side.
        float gripZRotation = side * 0.1f;
        boolean slimModel = player.getSkin().model() == PlayerModelType.SLIM;
        // Slim skins use a half-unit horizontal offset and others a full unit, with the sign
        // flipped per side.
        float gripLocalX = -side * (slimModel ? 0.5f : 1.0f);
        // The grip sits nine model units along the arm from its pivot.
        float gripLocalY = 9.0f;
        // This rotates the grip offset by the roll, adds the arm's rest position, and divides by
        // 16 to get block units. For a wide right arm it gives x = (handPose.x + (-1)(0.995) -
        // 9(0.0998)) / 16 ≈ (handPose.x - 1.89) / 16, and y ≈ (handPose.y + 8.86) / 16.
        float pivotX = (handPose.x() + gripLocalX * (float) Math.cos(gripZRotation) - gripLocalY * (float) Math.sin(gripZRotation)) / 16.0f;
        float pivotY = (handPose.y() + gripLocalX * (float) Math.sin(gripZRotation) + gripLocalY * (float) Math.cos(gripZRotation)) / 16.0f;
        float pivotZ = handPose.z() / 16.0f;

        poseStack.pushPose();
        // The tilt comes first and the negated grip translation second, so the grip point lands on
        // the current origin and the arm leans -35 degrees about it.
        poseStack.mulPose(Axis.XP.rotationDegrees(-35.0f));
        poseStack.translate(-pivotX, -pivotY, -pivotZ);

        // The skin's body texture and the per-side sleeve visibility make the arm match the
        // player's third-person look.
        Identifier skinTexture = player.getSkin().body().texturePath();
        if (isLeft) {
            playerRenderer.renderLeftHand(
                    poseStack,
                    submitNodeCollector,
                    combinedLight,
                    skinTexture,
                    player.isModelPartShown(PlayerModelPart.LEFT_SLEEVE)
            );
        } else {
            playerRenderer.renderRightHand(
                    poseStack,
                    submitNodeCollector,
                    combinedLight,
                    skinTexture,
                    player.isModelPartShown(PlayerModelPart.RIGHT_SLEEVE)
            );
        }

        // This restores the first-person transform that the vanilla item render will use.
        poseStack.popPose();
    }
}
