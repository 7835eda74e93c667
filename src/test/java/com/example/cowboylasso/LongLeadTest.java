/*
 * Checks the longer leash that a thrown lead gives a mob it catches: the mob stays held beyond the
 * plain snap distance, the range survives a save and load, and it is dropped after plain leashing
 * or when another player holds the mob. caught() throws at a pig 8 blocks south and asserts that
 * the player holds it. holderAt puts the player straight north of the mob and ticks once, so the
 * snap check runs at exactly that distance.
 */
package com.example.cowboylasso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class LongLeadTest {
    final LassoWorld world = new LassoWorld();
    final Mob mob = world.mob(-0.24, 8.0);

    /**
     * A 20-tick spin, then 10 ticks for the lead to reach the pig; fails at once if the player is
     * not the holder.
     */
    Mob caught() {
        world.spinAndRelease(20);
        world.tick(10);
        assertEquals(world.player, mob.getLeashHolder());
        return mob;
    }

    /** Moves the player to the given distance from the mob and ticks once; the mob's leash holder then. */
    Object holderAt(Mob leashed, double distance) {
        world.player.moveTo(leashed.position().add(0.0, 0.0, -distance), 0.0F, 0.0F);
        world.tick(1);
        return leashed.getLeashHolder();
    }

    @Test
    void caughtMobStaysLeashedPastThePlainSnapDistance() {
        // 20 blocks is past the plain snap distance yet the leash holds; at 35 blocks even the
        // long lead breaks.
        assertEquals(world.player, holderAt(caught(), 20.0));
        assertNull(holderAt(mob, 35.0));
    }

    @Test
    void longLeadComesBackOnLoadForTheSamePlayer() {
        ValueOutput saved = new ValueOutput();
        caught().saveWithoutId(saved);
        // The caught pig is discarded and a fresh one is loaded from its saved data, so the long
        // range at 20 blocks can only come from what was saved.
        mob.discard();
        Mob loaded = EntityType.PIG.create(world.level);
        loaded.load(saved.asInput());
        world.level.addFreshEntity(loaded);
        assertEquals(world.player, holderAt(loaded, 20.0));
    }

    @Test
    void plainLeashingClearsTheLongLead() {
        // Leashing the same mob the ordinary way drops the long range, so 20 blocks now snaps it.
        caught().setLeashedTo(world.player, true);
        assertNull(holderAt(mob, 20.0));
    }

    @Test
    void markOfAPlayerNoLongerHoldingIsNeitherUsedNorSaved() {
        ServerPlayer other = new ServerPlayer(world.level);
        world.server.getPlayerList().placeNewPlayer(other);
        // Handing the leash to a second player leaves the catcher's mark behind; the range then
        // falls back to the mob's own snap distance and nothing is written under STORAGE_KEY.
        caught().getLeashData().leashHolder = other;
        assertEquals(mob.leashSnapDistance(), LassoLeashRange.snappingDistance(mob));
        ValueOutput saved = new ValueOutput();
        mob.saveWithoutId(saved);
        assertEquals("", saved.asInput().getStringOr(LassoLeashRange.STORAGE_KEY, ""));
    }
}
