// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    private final Minecraft minecraft;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemStackRenderState itemRenderState = new ItemStackRenderState();
    /** How far each hand is raised: 0 just after a re-equip, 1 when fully up. */
    public float mainHandHeight = 1.0F;
    public float offHandHeight = 1.0F;

    public ItemInHandRenderer(Minecraft minecraft, EntityRenderDispatcher entityRenderDispatcher) {
        this.minecraft = minecraft;
        this.entityRenderDispatcher = entityRenderDispatcher;
    }

    /** Re-equip: the hand drops and comes back up. */
    public void itemUsed(InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandHeight = 0.0F;
        } else {
            offHandHeight = 0.0F;
        }
    }

    public void renderItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack,
            SubmitNodeCollector collector, int light) {
        if (!stack.isEmpty()) {
            minecraft.getItemModelResolver().updateForTopItem(itemRenderState, stack, displayContext, minecraft.level, entity, entity.getId());
            itemRenderState.submit(poseStack, collector, light, OverlayTexture.NO_OVERLAY, 0);
        }
    }

    /** Host step, first person: each hand's item, from the hand's place in view space. */
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector, LocalPlayer player, int light) {
        // Each hand's item sits at one fixed offset, with no swing, equip height or partial tick
        // applied, and an empty hand draws nothing; the game animates the hands and draws the bare
        // arm for an empty main hand.
        for (InteractionHand hand : InteractionHand.values()) {
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
            float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
            poseStack.pushPose();
            poseStack.translate(side * 0.56F, -0.52F, -0.72F);
            renderItem(player, player.getItemInHand(hand), arm == HumanoidArm.RIGHT
                    ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, poseStack, collector, light);
            poseStack.popPose();
        }
    }
}
