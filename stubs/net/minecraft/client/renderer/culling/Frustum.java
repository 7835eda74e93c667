// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer.culling;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.FrustumIntersection;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class Frustum {
    private final FrustumIntersection intersection;
    private final Vec3 camera;

    public Frustum(Camera camera) {
        this.camera = camera.position();
        // Fixed aspect and far plane; the game builds this from the window size and render
        // distance.
        this.intersection = new FrustumIntersection(new Matrix4f()
                .perspective((float) Math.toRadians(camera.getFov()), 16.0F / 9.0F, 0.05F, 1024.0F)
                .rotate(new Quaternionf(camera.rotation()).conjugate()));
    }

    public boolean isVisible(AABB box) {
        return intersection.testAab((float) (box.minX - camera.x), (float) (box.minY - camera.y), (float) (box.minZ - camera.z),
                (float) (box.maxX - camera.x), (float) (box.maxY - camera.y), (float) (box.maxZ - camera.z));
    }
}
