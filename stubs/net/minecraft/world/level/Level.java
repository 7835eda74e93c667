// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private final boolean clientSide;
    protected final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> solidBlocks = new HashSet<>();

    protected Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() { return clientSide; }
    public void setSolid(BlockPos pos) { solidBlocks.add(pos); }
    /**
     * Only the height range counts in this stub; Minecraft also requires the chunk to be loaded.
     */
    public boolean isLoaded(BlockPos pos) { return pos.y() >= MIN_Y && pos.y() < MAX_Y; }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) {
            return false;
        }
        return entities.add(entity);
    }

    public Entity getEntity(int id) {
        return entities.stream().filter(e -> e.getId() == id && !e.isRemoved()).findFirst().orElse(null);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> filter) {
        return entities.stream()
                .filter(e -> e != except && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(e))
                .toList();
    }

    public List<Player> players() {
        return entities.stream().filter(e -> e instanceof Player && !e.isRemoved()).map(Player.class::cast).toList();
    }

    public void tickEntities() {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::isRemoved);
    }

    /** Walks the segment through the solid blocks this level holds; the first face it enters is the hit. */
    public BlockHitResult clip(ClipContext context) {
        // Only from and to are read from the context in this stub; Minecraft also applies its
        // block and fluid modes.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        BlockHitResult best = new BlockHitResult(to, true);
        double bestDistance = Double.POSITIVE_INFINITY;
        for (BlockPos pos : solidBlocks) {
            Vec3 hit = pos.box().clip(from, to).orElse(null);
            if (hit != null && hit.distanceToSqr(from) < bestDistance) {
                bestDistance = hit.distanceToSqr(from);
                best = new BlockHitResult(hit, false);
            }
        }
        return best;
    }
}
