// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {}

    /** The nearest entity in the search box whose inflated box the segment enters. */
    public static EntityHitResult getEntityHitResult(
            Level level, Entity projectile, Vec3 from, Vec3 to, AABB searchBox, Predicate<Entity> filter, float margin) {
        EntityHitResult best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Entity entity : level.getEntities(projectile, searchBox, filter)) {
            Vec3 hit = entity.getBoundingBox().inflate(margin).clip(from, to).orElse(null);
            if (hit != null && hit.distanceToSqr(from) < bestDistance) {
                bestDistance = hit.distanceToSqr(from);
                best = new EntityHitResult(entity, hit);
            }
        }
        return best;
    }
}
