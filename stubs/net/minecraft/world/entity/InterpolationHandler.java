// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

public class InterpolationHandler {
    private final Entity entity;
    private final int steps;
    private Vec3 target;
    private int stepsLeft;

    public InterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.steps = steps;
    }

    public void interpolateTo(Vec3 position) {
        target = position;
        stepsLeft = steps;
    }

    /**
     * Position only; Minecraft also interpolates rotation.
     */
    public void interpolate() {
        if (stepsLeft > 0) {
            entity.setPos(entity.position().lerp(target, 1.0 / stepsLeft--));
        }
    }
}
