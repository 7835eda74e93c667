// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.entity;

import com.mojang.datafixers.util.Either;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public interface Leashable {
    LeashData getLeashData();

    void setLeashData(LeashData data);

    /** True while the mob has leash data: leashed, or a saved leash not yet restored. */
    default boolean mayBeLeashed() {
        return getLeashData() != null;
    }

    default boolean canBeLeashed() {
        return true;
    }

    default Entity getLeashHolder() {
        return getLeashData() == null ? null : getLeashData().leashHolder;
    }

    default double leashSnapDistance() {
        return 12.0;
    }

    default void setLeashedTo(Entity holder, boolean broadcast) {
        if (getLeashData() == null) {
            setLeashData(new LeashData(holder));
        }
        getLeashData().leashHolder = holder;
        getLeashData().delayedLeashInfo = null;
    }

    default void dropLeash() {
        setLeashData(null);
    }

    /** From the mob's server tick: restores a saved leash, then drops one that is stretched too far. */
    static <E extends Entity & Leashable> void tickLeash(ServerLevel level, E entity) {
        LeashData data = entity.getLeashData();
        if (data != null && data.delayedLeashInfo != null) {
            // Saved knot positions are ignored; Minecraft reties to a knot there.
            Entity saved = data.delayedLeashInfo.left().map(level::getEntity).orElse(null);
            if (saved != null) {
                entity.setLeashedTo(saved, true);
            }
        }
        Entity holder = entity.getLeashHolder();
        // Snaps only; Minecraft also pulls elastically before snapping.
        if (holder != null && (!holder.isAlive() || entity.distanceTo(holder) > entity.leashSnapDistance())) {
            entity.dropLeash();
        }
    }

    final class LeashData {
        public Entity leashHolder;
        public Either<UUID, BlockPos> delayedLeashInfo;

        LeashData(Entity holder) {
            this.leashHolder = holder;
        }

        LeashData(Either<UUID, BlockPos> delayedLeashInfo) {
            this.delayedLeashInfo = delayedLeashInfo;
        }
    }
}
