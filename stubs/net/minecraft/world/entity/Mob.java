// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.entity;

import com.mojang.datafixers.util.Either;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** The host's leashable creature. */
public class Mob extends LivingEntity implements Leashable {
    private LeashData leashData;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    @Override
    public LeashData getLeashData() { return leashData; }

    @Override
    public void setLeashData(LeashData leashData) { this.leashData = leashData; }

    @Override
    public void tick() {
        super.tick();
        if (level() instanceof ServerLevel server) {
            Leashable.tickLeash(server, this);
        }
    }

    /** The leash link, as the client hears of it: to the client's copy of the holder. */
    @Override
    public void syncFrom(Entity source) {
        super.syncFrom(source);
        Entity holder = ((Mob) source).getLeashHolder();
        leashData = holder == null ? null : new LeashData(level().getEntity(holder.getId()));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        if (getLeashHolder() != null) {
            output.putString("leash", getLeashHolder().getUUID().toString());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        String holder = input.getStringOr("leash", "");
        leashData = holder.isEmpty() ? null : new LeashData(Either.left(UUID.fromString(holder)));
    }
}
