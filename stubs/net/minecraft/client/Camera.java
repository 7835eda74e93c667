// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private final Quaternionf rotation = new Quaternionf();
    private Vec3 position = Vec3.ZERO;
    private float fov = 70.0F;
    // The hand is drawn with a field of view of its own, which the world's FOV setting leaves alone.
    private float hudFov = 70.0F;

    /** Places the camera at the entity's eyes, looking along its view. */
    public void setup(Entity entity, float partialTick, float fov) {
        // Always at the eyes, unlike Minecraft, which pulls the camera back in third person.
        this.position = entity.getPosition(partialTick).add(0.0, entity.getEyeHeight(), 0.0);
        this.rotation.rotationYXZ((float) Math.PI - (float) Math.toRadians(entity.getViewYRot(partialTick)),
                -(float) Math.toRadians(entity.getViewXRot(partialTick)), 0.0F);
        this.fov = fov;
    }

    public Vec3 position() { return position; }
    public Quaternionf rotation() { return rotation; }
    public float getFov() { return fov; }
}
