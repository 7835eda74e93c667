/*
 * Exercises the server side of the mod through a fresh LassoWorld per test: registration of the
 * thrown lead entity, starting a spin on use, the throw on release, flight and return to the hand,
 * catching mobs, and the cleanup run on server ticks and on server stop. Each test starts with the
 * player at the origin facing south and holding three leads, so positions and counts start from
 * the same values.
 */
package com.example.cowboylasso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cowboylasso.entity.ThrownLeadEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class ServerJobsTest {
    final LassoWorld world = new LassoWorld();

    @Test
    void startRegistersTheThrownLead() {
        var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("cowboy_lasso", "thrown_lead"));
        assertNotNull(type);
        // create must give a ThrownLeadEntity, which shows the id maps to the mod's type and not
        // to some other one.
        assertInstanceOf(ThrownLeadEntity.class, type.create(world.level));
    }

    @Test
    void usingALeadStartsASpinWithACharge() {
        assertEquals(InteractionResult.SUCCESS, world.player.useItem(InteractionHand.MAIN_HAND));
        assertTrue(world.player.isUsingItem());
        // The use duration is long enough that the spin only ends when released, never by running
        // out.
        assertEquals(72_000, world.player.getUseItemRemainingTicks());
        world.tick(10);
        // Calls the manager's release directly instead of releaseUsingItem; ten ticks of spin are
        // enough to throw.
        LeadThrowManager.release(world.player);
        assertNotNull(world.thrown());
    }

    @Test
    void otherItemsAndSpectatorsPass() {
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK, 1));
        assertEquals(InteractionResult.PASS, world.player.useItem(InteractionHand.MAIN_HAND));
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LEAD, 1));
        world.player.setGameMode(GameType.SPECTATOR);
        assertEquals(InteractionResult.PASS, world.player.useItem(InteractionHand.MAIN_HAND));
        assertFalse(world.player.isUsingItem());
    }

    @Test
    void releaseThrowsFromTheHandWithTheChargedVelocity() {
        ThrownLeadEntity lead = world.spinAndRelease(20);
        assertEquals(1, world.leadsInFlight());
        // The lead starts at the hand, and its velocity matches launchVelocity for yaw 0, pitch 10
        // and 20 ticks, so the release uses the spin ticks as the charge.
        assertEquals(0.0, lead.position().distanceTo(ThrownLeadEntity.handPosition(world.player, InteractionHand.MAIN_HAND)), 1e-9);
        assertEquals(0.0, lead.getDeltaMovement().distanceTo(LeadBallistics.launchVelocity(0.0F, 10.0F, 20)), 1e-9);
        // While a lead is in flight, a second use fails instead of passing to other handlers.
        assertEquals(InteractionResult.FAIL, world.player.useItem(InteractionHand.MAIN_HAND));
    }

    @Test
    void tooShortASpinThrowsNothing() {
        // Five ticks throws nothing while ten throws, so the minimum spin lies between the two.
        assertNull(world.spinAndRelease(5));
    }

    /** Ticks the lead until it is gone; the farthest it got from the player's hand. */
    double flyUntilGone(ThrownLeadEntity lead) {
        Vec3 hand = ThrownLeadEntity.handPosition(world.player, InteractionHand.MAIN_HAND);
        double farthest = 0.0;
        boolean returned = false;
        for (int tick = 0; !lead.isRemoved(); tick++) {
            // Fails if the lead outlives MAX_FLIGHT_TICKS.
            assertTrue(tick <= ThrownLeadEntity.MAX_FLIGHT_TICKS);
            farthest = Math.max(farthest, lead.position().distanceTo(hand));
            // Keeps the flag from the last tick before removal, so the final check shows the lead
            // was heading back when it vanished.
            returned = lead.isReturning();
            world.tick(1);
        }
        assertTrue(returned);
        return farthest;
    }

    @Test
    void leadStoppedByAWallOrItsRangeFliesBackToTheHand() {
        // Builds a wall 4 wide and 6 high in the plane z=4, across the southward line of fire.
        for (int x = -2; x <= 1; x++) {
            for (int y = 62; y <= 67; y++) {
                world.level.setSolid(new BlockPos(x, y, 4));
            }
        }
        // Even a full-charge throw stops at the wall about 4 blocks out, with 0.1 of slack at
        // contact, and then flies back.
        assertTrue(flyUntilGone(world.spinAndRelease(40)) < 4.1);
        // A second world with no wall checks the range limit: an 8-tick throw must get exactly
        // chargeRange(8) from its launch origin before it turns back.
        LassoWorld open = new LassoWorld();
        ThrownLeadEntity lead = open.spinAndRelease(8);
        Vec3 origin = lead.getLaunchOrigin();
        double farthest = 0.0;
        while (!lead.isRemoved()) {
            farthest = Math.max(farthest, lead.position().distanceTo(origin));
            open.tick(1);
        }
        assertEquals(LeadBallistics.chargeRange(8), farthest, 1e-6);
    }

    @Test
    void leadIsRemovedWhenItsSourceIsGone() {
        ThrownLeadEntity lead = world.spinAndRelease(20);
        // Selecting slot 1 takes the lead out of the main hand, and one tick later the thrown lead
        // is gone.
        world.player.getInventory().setSelectedSlot(1);
        world.tick(1);
        assertTrue(lead.isRemoved());
    }

    @Test
    void leadCatchesAMobInItsPath() {
        Mob mob = world.mob(-0.24, 8.0);
        world.spinAndRelease(20);
        world.tick(10);
        assertEquals(world.player, mob.getLeashHolder());
        // A catch uses up one of the three leads and removes the thrown lead.
        assertEquals(2, world.lead().getCount());
        assertNull(world.thrown());
    }

    @Test
    void alreadyLeashedMobIsNotCaught() {
        Mob mob = world.mob(-0.24, 8.0);
        Mob holder = world.mob(5.0, 0.0);
        // The pig is already held by a second pig, so the lead passes it, returns, and uses up
        // nothing: the holder is kept and all three leads remain.
        mob.setLeashedTo(holder, true);
        flyUntilGone(world.spinAndRelease(20));
        assertEquals(holder, mob.getLeashHolder());
        assertEquals(3, world.lead().getCount());
    }

    @Test
    void serverTickDropsStaleChargesAndLeads() {
        // Changing slot mid-spin drops the charge on the next tick, so switching back and
        // releasing throws nothing.
        world.player.useItem(InteractionHand.MAIN_HAND);
        world.tick(10);
        world.player.getInventory().setSelectedSlot(1);
        world.tick(1);
        world.player.getInventory().setSelectedSlot(0);
        world.player.releaseUsingItem();
        assertNull(world.thrown());

        ThrownLeadEntity lead = world.spinAndRelease(20);
        // Removing the player from the player list drops their lead on the next tick.
        world.server.getPlayerList().remove(world.player);
        world.tick(1);
        assertTrue(lead.isRemoved());
    }

    @Test
    void serverStopClearsChargesAndLeads() {
        ThrownLeadEntity lead = world.spinAndRelease(20);
        ServerPlayer spinner = new ServerPlayer(world.level);
        spinner.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LEAD, 1));
        world.server.getPlayerList().placeNewPlayer(spinner);
        spinner.useItem(InteractionHand.MAIN_HAND);
        world.tick(10);
        world.server.stopServer();
        // After stopServer the in-flight record is cleared, so use succeeds again instead of
        // failing, and the second player's charged release throws nothing; the lead entity already
        // flying is left in the level.
        assertEquals(InteractionResult.SUCCESS, world.player.useItem(InteractionHand.MAIN_HAND));
        spinner.releaseUsingItem();
        assertFalse(lead.isRemoved());
        assertEquals(1, world.leadsInFlight());
    }
}
