/*
 * Tests the client side against a LassoWorld. The constructor joins the client to the test level
 * and player, sets first person and a fully raised main hand, and tick() steps the server and then
 * the client once per tick. The tests cover registration of the item model and renderer, when the
 * use callback lets a spin start, and the arm and hand poses. They also check the meshes drawn for
 * the held lead, the flying lead and a leash, and the spin and cast animation tracks. reach gives
 * how close one piece of geometry comes to a point.
 */
package com.example.cowboylasso.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cowboylasso.CowboyLasso;
import com.example.cowboylasso.LassoWorld;

import java.util.List;

import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    final LassoWorld world = new LassoWorld();
    final Minecraft client = Minecraft.getInstance();
    final BlockHitResult block = new BlockHitResult(new Vec3(0.5, 64, 3), false);
    final BlockHitResult miss = new BlockHitResult(new Vec3(0.5, 70, 9), true);

    ClientJobsTest() {
        client.join(world.level, world.player);
        client.options.setCameraType(CameraType.FIRST_PERSON);
        // Starting at 1 lets the re-equip test see whether a use drops the hand to 0.
        client.gameRenderer.itemInHandRenderer.mainHandHeight = 1.0F;
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            world.tick(1);
            // Server first, then client, so the client reads what the server tick just changed.
            client.tick();
        }
    }

    /** The smallest distance from the point to the frame's vertices of the given mesh. */
    static double reach(List<Vector3f> vertices, Vec3 point) {
        // orElseThrow makes an empty vertex list fail the test instead of returning a distance.
        return vertices.stream().mapToDouble(v -> point.distanceTo(new Vec3(v.x, v.y, v.z))).min().orElseThrow();
    }

    @Test
    void clientStartRegistersTheModelAndTheRenderer() {
        assertInstanceOf(LeadItemModel.class, client.getItemModelResolver().getItemModel(Identifier.withDefaultNamespace("lead")));
        assertInstanceOf(ThrownLeadRenderer.class, client.getEntityRenderDispatcher().getRenderer(CowboyLasso.THROWN_LEAD.create(client.level)));
    }

    @Test
    void aimCheckStartsASpinOnlyWithNothingTargetedAndNoCastInFlight() {
        // Aiming at a block: the callback passes, leaving the use to vanilla.
        client.hitResult = block;
        assertEquals(InteractionResult.PASS, UseItemCallback.EVENT.invoker().interact(client.player, client.level, InteractionHand.MAIN_HAND));
        // Aiming at air while a lead is in flight also passes.
        client.hitResult = miss;
        world.spinAndRelease(20);
        tick(1);
        assertEquals(InteractionResult.PASS, UseItemCallback.EVENT.invoker().interact(client.player, client.level, InteractionHand.MAIN_HAND));
        // After 60 more ticks no cast is in flight, so a client use starts the spin on both sides
        // within 3 ticks.
        tick(60);
        client.startUseItem();
        tick(3);
        assertTrue(world.player.isUsingItem() && client.player.isUsingItem());
    }

    @Test
    void spinRaisesTheThirdPersonArmAndDrawsTheFirstPersonHand() {
        world.player.useItem(InteractionHand.MAIN_HAND);
        tick(12);
        // In first person the frame contains the player model's right arm, so the hand is drawn
        // during a spin.
        assertTrue(client.renderFrame(0.0F).modelParts.contains(client.getEntityRenderDispatcher().getPlayerRenderer(client.player).getModel().rightArm));
        client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        client.renderFrame(0.0F);
        // In third person the spin raises the arm past −2 radians of pitch, above horizontal.
        assertTrue(client.getEntityRenderDispatcher().getPlayerRenderer(client.player).getModel().rightArm.xRot < -2.0F);
    }

    @Test
    void useStartedInTheAirSkipsTheSwingAndReEquip() {
        // A use with nothing targeted neither swings the arm nor lowers the hand.
        client.hitResult = miss;
        client.startUseItem();
        assertFalse(client.player.swinging);
        assertEquals(1.0F, client.gameRenderer.itemInHandRenderer.mainHandHeight);
        // After rejoining, a use aimed at a block swings the arm and drops mainHandHeight to 0.
        client.join(world.level, world.player);
        client.hitResult = block;
        client.startUseItem();
        assertTrue(client.player.swinging);
        assertEquals(0.0F, client.gameRenderer.itemInHandRenderer.mainHandHeight);
    }

    @Test
    void heldLeadDrawsTheBlockbenchLead() {
        // Each face is drawn as a quad, so the held lead shows up as one batch with 4 vertices per
        // face.
        int faces = BlockbenchLeadAsset.instance().heldMesh(LeadMotion.Snapshot.idle(false), 1.0F).size();
        assertTrue(client.renderFrame(0.0F).geometry.stream().anyMatch(g -> g.vertices().size() == 4 * faces));
    }

    @Test
    void flyingLeadDrawsItsMeshAndARopeToTheHand() {
        world.spinAndRelease(40);
        tick(4);
        for (CameraType camera : CameraType.values()) {
            client.options.setCameraType(camera);
            SubmitNodeCollection frame = client.renderFrame(1.0F);
            Vec3 lead = client.level.getEntity(world.thrown().getId()).position().subtract(client.gameRenderer.getMainCamera().position());
            int flightVertices = 4 * BlockbenchLeadAsset.instance().flightMesh(LeadMotion.Snapshot.idle(false)).size();
            // Positions are camera-relative, so this batch touching the lead and coming within 2
            // of the camera is the rope to the hand.
            assertTrue(frame.geometry.stream().anyMatch(g -> reach(g.vertices(), lead) < 0.3 && reach(g.vertices(), Vec3.ZERO) < 2.0));
            // A batch with exactly the flight mesh's vertex count sits within 0.5 of the lead, and
            // this must hold for every camera type.
            assertTrue(frame.geometry.stream().anyMatch(g -> g.vertices().size() == flightVertices && reach(g.vertices(), lead) < 0.5));
        }
    }

    @Test
    void leashIsDrawnAsRopeFromTheMobToTheHolder() {
        Mob mob = world.mob(0.0, 6.0);
        mob.setLeashedTo(world.player, true);
        tick(1);
        SubmitNodeCollection frame = client.renderFrame(1.0F);
        Vec3 camera = client.gameRenderer.getMainCamera().position();
        // No vanilla leash is queued; instead the first geometry batch is a rope from the mob's
        // eyes to 0.7 of the player's eye height, both ends within 0.1.
        assertTrue(frame.leashes.isEmpty());
        List<Vector3f> rope = frame.geometry.getFirst().vertices();
        assertTrue(reach(rope, mob.position().add(0, mob.getEyeHeight(), 0).subtract(camera)) < 0.1);
        assertTrue(reach(rope, world.player.position().add(0, world.player.getEyeHeight() * 0.7, 0).subtract(camera)) < 0.1);
    }

    @Test
    void spinTrackWindsUpAndSettlesBackToIdle() {
        AvatarRenderState state = new AvatarRenderState();
        state.id = -7;
        state.isUsingItem = true;
        state.rightHandItemStack = new ItemStack(Items.LEAD, 1);
        // LeadMotion keeps state between samples: twenty ticks of use bring spin and engagement up
        // to 1.
        for (state.ageInTicks = 0; state.ageInTicks < 20; state.ageInTicks++) {
            LeadMotion.sample(state, HumanoidArm.RIGHT);
        }
        LeadMotion.Snapshot spinning = LeadMotion.sample(state, HumanoidArm.RIGHT);
        assertEquals(1.0F, spinning.spinAmount(), 1e-4);
        assertEquals(1.0F, spinning.engagement(), 1e-4);
        // Twenty more ticks after letting go bring the spin and the yaw back to 0 and the release
        // progress to 1.
        state.isUsingItem = false;
        for (; state.ageInTicks < 40; state.ageInTicks++) {
            LeadMotion.sample(state, HumanoidArm.RIGHT);
        }
        LeadMotion.Snapshot settled = LeadMotion.sample(state, HumanoidArm.RIGHT);
        assertEquals(0.0F, settled.spinAmount(), 1e-4);
        assertEquals(0.0F, settled.modelYaw());
        assertEquals(1.0F, settled.releaseProgress());
    }

    @Test
    void castTrackFollowsTheFlightThenCatchesAndGoesIdle() {
        // A 5-tick spin throws nothing, so the cast track never becomes active.
        world.player.useItem(InteractionHand.MAIN_HAND);
        tick(5);
        world.player.releaseUsingItem();
        tick(2);
        assertFalse(LeadCastMotion.sample(client.player, HumanoidArm.RIGHT).active());

        // A 10-tick throw shows as flying from the next tick and must stop flying within 80 ticks.
        world.spinAndRelease(10);
        tick(1);
        assertTrue(LeadCastMotion.sample(client.player, HumanoidArm.RIGHT).flying());
        int ticks = 0;
        while (LeadCastMotion.sample(client.player, HumanoidArm.RIGHT).flying()) {
            tick(1);
            assertTrue(++ticks < 80);
        }
        // After the flight the track stays active for CATCH_TICKS more ticks and then goes idle.
        assertTrue(LeadCastMotion.sample(client.player, HumanoidArm.RIGHT).active());
        tick((int) LeadCastMotion.CATCH_TICKS);
        assertFalse(LeadCastMotion.sample(client.player, HumanoidArm.RIGHT).active());
    }
}
