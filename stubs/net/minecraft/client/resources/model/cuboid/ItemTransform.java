// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.resources.model.cuboid;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public record ItemTransform(Vector3fc rotation, Vector3fc translation, Vector3fc scale) {
    public static final ItemTransform NO_TRANSFORM = new ItemTransform(new Vector3f(), new Vector3f(), new Vector3f(1.0F));

    /** Moves, turns (degrees) and scales the pose; a left hand mirrors across x. */
    public void apply(boolean leftHand, PoseStack.Pose pose) {
        float mirror = leftHand ? -1.0F : 1.0F;
        Quaternionf turn = new Quaternionf().rotationXYZ((float) Math.toRadians(rotation.x()),
                (float) Math.toRadians(rotation.y() * mirror), (float) Math.toRadians(rotation.z() * mirror));
        pose.pose().translate(translation.x() * mirror, translation.y(), translation.z()).rotate(turn).scale(scale);
        // Normals ignore scale; Minecraft corrects them for uneven scale.
        pose.normal().rotate(turn);
    }
}
