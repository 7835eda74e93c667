/*
 * Sets up the shared test world for the lasso tests: one server with its overworld, and one player
 * at the origin with leads in the main hand. Helpers spawn pigs, step the server by whole ticks
 * and run a full spin-and-release. spinAndRelease calls useItem, then ticks the server, then calls
 * releaseUsingItem, so the spin length is the tick count passed in. thrown and leadsInFlight both
 * skip removed entities, so a lead that has caught, returned or been dropped is no longer
 * reported.
 */
package com.example.cowboylasso;

import com.example.cowboylasso.entity.ThrownLeadEntity;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

/** A server level with a player at the origin, looking south and a little down, holding three leads. */
public final class LassoWorld {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = server.overworld();
    public final ServerPlayer player = new ServerPlayer(level);

    public LassoWorld() {
        player.moveTo(new Vec3(0.0, 64.0, 0.0), 0.0F, 10.0F);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LEAD, 3));
        // The player is added to the server only after its position and held leads are set, so it
        // joins already facing south and holding three leads.
        server.getPlayerList().placeNewPlayer(player);
    }

    public Mob mob(double x, double z) {
        Mob mob = EntityType.PIG.create(level);
        // Height 64 is the player's own height, so a level throw can reach the pig.
        mob.moveTo(new Vec3(x, 64.0, z), 0.0F, 0.0F);
        level.addFreshEntity(mob);
        return mob;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    /** Spins the lead for the given ticks and lets go; the thrown lead, if any. */
    public ThrownLeadEntity spinAndRelease(int ticks) {
        player.useItem(InteractionHand.MAIN_HAND);
        tick(ticks);
        player.releaseUsingItem();
        return thrown();
    }

    /**
     * Gives the first live lead in the level's iteration order, or null when none is in flight.
     */
    public ThrownLeadEntity thrown() {
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ThrownLeadEntity lead && !lead.isRemoved()) {
                return lead;
            }
        }
        return null;
    }

    public long leadsInFlight() {
        return java.util.stream.StreamSupport.stream(level.getAllEntities().spliterator(), false)
                .filter(entity -> entity instanceof ThrownLeadEntity && !entity.isRemoved()).count();
    }

    /**
     * Gives the live main-hand stack, so a test sees the count drop from 3 to 2 after a catch uses
     * one up.
     */
    public ItemStack lead() {
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }
}
