// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.model.player;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class PlayerModel {
    public final ModelPart rightArm = new ModelPart(PartPose.offset(-5.0F, 2.0F, 0.0F));
    public final ModelPart leftArm = new ModelPart(PartPose.offset(5.0F, 2.0F, 0.0F));

    /** The stand-in player stands still: each frame the arms start from their resting pose. */
    public void setupAnim(AvatarRenderState state) {
        rightArm.resetPose();
        leftArm.resetPose();
    }
}
