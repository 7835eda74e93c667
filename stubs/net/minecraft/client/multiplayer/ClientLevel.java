// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel server;

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    public Iterable<Entity> entitiesForRendering() {
        return entities;
    }

    /** Host step, entity sync: a copy of each server entity under the same id, with its synced state. */
    public void sync() {
        for (Entity source : server.getAllEntities()) {
            if (getEntity(source.getId()) == null && !source.isRemoved()) {
                // Every player copy is a LocalPlayer; Minecraft makes other players RemotePlayer.
                Entity copy = source instanceof Player ? new LocalPlayer(this) : source.getType().create(this);
                copy.setId(source.getId());
                copy.setUUID(source.getUUID());
                copy.moveTo(source.position(), source.getYRot(), source.getXRot());
                addFreshEntity(copy);
            }
        }
        for (Entity source : server.getAllEntities()) {
            if (getEntity(source.getId()) != null) {
                getEntity(source.getId()).syncFrom(source);
            }
        }
        for (Entity copy : entities) {
            if (server.getEntity(copy.getUUID()) == null) {
                copy.discard();
            }
        }
    }
}
