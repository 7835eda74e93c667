// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.player.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemDisplayContext;

public class AvatarRenderer<T extends AbstractClientPlayer> extends LivingEntityRenderer<T, AvatarRenderState, PlayerModel> {
    public AvatarRenderer(EntityRendererProvider.Context context) {
        super(context, new PlayerModel());
    }

    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(T player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        state.id = player.getId();
        state.isSpectator = player.isSpectator();
        state.isUsingItem = player.isUsingItem();
        state.useItemHand = player.getUsedItemHand();
        state.mainArm = player.getMainArm();
        boolean rightMain = state.mainArm == HumanoidArm.RIGHT;
        state.rightHandItemStack = player.getItemInHand(rightMain ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND);
        state.leftHandItemStack = player.getItemInHand(rightMain ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
        Minecraft client = Minecraft.getInstance();
        client.getItemModelResolver().updateForTopItem(state.rightHandItem, state.rightHandItemStack,
                ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, client.level, player, player.getId());
        client.getItemModelResolver().updateForTopItem(state.leftHandItem, state.leftHandItemStack,
                ItemDisplayContext.THIRD_PERSON_LEFT_HAND, client.level, player, player.getId());
    }

    /** The arms, posed by the model, and the items held in them. */
    @Override
    public void submit(AvatarRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        super.submit(state, poseStack, collector, camera);
        model.setupAnim(state);
        // Only the two arm parts go out, with a null texture, and both items are submitted in the
        // entity's own pose with no move to the hand; the game draws the whole body with its skin
        // and places held items at the arms.
        collector.submitModelPart(model.rightArm, poseStack, RenderTypes.entityCutout(null), state.lightCoords, OverlayTexture.NO_OVERLAY);
        collector.submitModelPart(model.leftArm, poseStack, RenderTypes.entityCutout(null), state.lightCoords, OverlayTexture.NO_OVERLAY);
        state.rightHandItem.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
        state.leftHandItem.submit(poseStack, collector, state.lightCoords, OverlayTexture.NO_OVERLAY, 0);
    }

    // The stand-in has no sleeve layer to show or hide.
    public void renderRightHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        renderHand(model.rightArm, poseStack, collector, light, skin);
    }

    public void renderLeftHand(PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin, boolean sleeve) {
        renderHand(model.leftArm, poseStack, collector, light, skin);
    }

    private static void renderHand(ModelPart arm, PoseStack poseStack, SubmitNodeCollector collector, int light, Identifier skin) {
        arm.resetPose();
        collector.submitModelPart(arm, poseStack, RenderTypes.entityCutout(skin), light, OverlayTexture.NO_OVERLAY);
    }
}
