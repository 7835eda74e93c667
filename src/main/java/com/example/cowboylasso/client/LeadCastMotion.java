/*
 * Keeps a client-side throw timeline for each player and arm, and turns it into arm poses. A cast
 * starts when a charged lead spin is released or when a thrown lead owned by that player shows up,
 * and it ends with a short catch animation once the flight is gone. tick runs once per client
 * tick: it finds the live thrown leads and advances one Track per player arm. sample turns a
 * Track's stored times into eased amounts at a partial-tick time. firstPersonPose and
 * thirdPersonPitch blend those amounts with the LeadMotion spin snapshot. All tracks sit in one
 * static map that is cleared whenever the client level object changes.
 */
package com.example.cowboylasso.client;

import com.example.cowboylasso.LeadBallistics;
import com.example.cowboylasso.entity.ThrownLeadEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

/** Client-only animation timeline for lead throws, including their return phase. */
public final class LeadCastMotion {
    /** Duration of the catch animation, in ticks. */
    public static final float CATCH_TICKS = 7.0F;

    /**
     * A cast predicted from a spin release, with no flight entity seen yet, falls into the catch
     * animation once more than this many ticks pass without a flight.
     */
    private static final int PREDICTION_TIMEOUT_TICKS = 6;
    private static final Map<Key, Track> TRACKS = new HashMap<>();
    /**
     * Level the TRACKS entries belong to; entity ids are only meaningful within one level.
     */
    private static ClientLevel trackedWorld;

    private LeadCastMotion() {
    }

    /**
     * All float amounts stay within 0 to 1, and age is in ticks since the cast began; heldAmount
     * is 1 when idle, 0 while the lead is out, and rises back to 1 during the catch.
     */
    public record Snapshot(
            boolean active,
            boolean flying,
            boolean returning,
            float age,
            float blend,
            float extension,
            float catchAmount,
            float heldAmount
    ) {
        public static Snapshot idle() {
            return new Snapshot(false, false, false, 0.0F, 0.0F, 0.0F, 0.0F, 1.0F);
        }
    }

    public static void tick(Minecraft client) {
        resetForWorld(client.level);
        if (client.level == null) {
            return;
        }

        // Maps each owner arm to its thrown lead; if one arm has two live leads, the one iterated
        // last wins because put overwrites.
        Map<Key, ThrownLeadEntity> flights = new HashMap<>();
        for (Entity entity : client.level.entitiesForRendering()) {
            if (entity instanceof ThrownLeadEntity lead && !lead.isRemoved()
                    && lead.getOwner() instanceof Player owner) {
                // Converts the lead's hand into a physical arm through the owner's main arm, so
                // the key matches the arm used by tick and sample.
                HumanoidArm arm = lead.getHand() == InteractionHand.MAIN_HAND
                        ? owner.getMainArm()
                        : owner.getMainArm().getOpposite();
                flights.put(new Key(owner.getId(), arm), lead);
            }
        }

        // Collects the keys of every player still in the level so that tracks of players who left
        // can be dropped at the end.
        Set<Key> present = new HashSet<>();
        for (Player player : client.level.players()) {
            for (HumanoidArm arm : HumanoidArm.values()) {
                Key key = new Key(player.getId(), arm);
                present.add(key);
                Track track = TRACKS.computeIfAbsent(key, ignored -> new Track());
                InteractionHand hand = player.getMainArm() == arm
                        ? InteractionHand.MAIN_HAND
                        : InteractionHand.OFF_HAND;
                // An arm only takes part while its hand holds a lead; otherwise its track is
                // reset.
                boolean eligible = player.isAlive() && !player.isSpectator()
                        && player.getItemInHand(hand).is(Items.LEAD);
                boolean spinning = eligible
                        && player.isUsingItem()
                        && player.getUsedItemHand() == hand
                        && player.getUseItem().is(Items.LEAD);
                // Times are measured in the player's tickCount, and use ticks are passed only
                // while spinning, so the count is 0 otherwise.
                track.tick(
                        player.tickCount,
                        player.getInventory().getSelectedSlot(),
                        eligible,
                        spinning,
                        spinning ? player.getTicksUsingItem() : 0,
                        flights.get(key)
                );
            }
        }
        TRACKS.keySet().retainAll(present);
    }

    /**
     * Also checks the level here, so a frame drawn before the first tick in a new level cannot
     * read tracks from the old one.
     */
    public static Snapshot sample(LivingEntity entity, HumanoidArm arm) {
        Minecraft client = Minecraft.getInstance();
        resetForWorld(client.level);
        if (!(entity instanceof Player) || client.level == null || entity.level() != client.level) {
            return Snapshot.idle();
        }
        Track track = TRACKS.get(new Key(entity.getId(), arm));
        // Adds the partial tick to tickCount, giving the same timeline tick uses but smooth
        // between ticks.
        float now = entity.tickCount + client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        return track == null ? Snapshot.idle() : track.sample(now);
    }

    /**
     * True while either arm's track has a cast that is not yet catching.
     */
    public static boolean hasActiveCast(Player player) {
        return sample(player, HumanoidArm.LEFT).flying() || sample(player, HumanoidArm.RIGHT).flying();
    }

    /**
     * Uses the render state's id and ageInTicks as the key and time, without the level check of
     * the entity overload.
     */
    public static Snapshot sample(AvatarRenderState state, HumanoidArm arm) {
        Track track = TRACKS.get(new Key(state.id, arm));
        return track == null ? Snapshot.idle() : track.sample(state.ageInTicks);
    }

    /** First-person arm offset and rotation in degrees. */
    public record FirstPersonPose(float x, float y, float z, float pitch, float yaw, float roll) {
    }

    /** Combines the spin pose with the release/catch overlay of a cast. */
    public static FirstPersonPose firstPersonPose(LeadMotion.Snapshot motion, Snapshot cast) {
        // Mirrors x, yaw and roll for the left hand.
        float sign = motion.leftHand() ? -1.0F : 1.0F;
        float engagement = motion.engagement();
        float preparation = motion.preparation();
        // The wrist circling fades out as cast.blend rises toward 1, so the throw pose replaces
        // the spin wobble.
        float wrist = engagement * motion.spinAmount() * (1.0F - cast.blend());
        double phase = motion.phase();
        // Is 0 when engagement is 0 or 1, and peaks at 1 when engagement is 0.5.
        float flick = (float) Math.sin(Math.PI * engagement);

        // With all inputs at zero the right hand sits at x = -0.22, y = 0.18, z = -0.40.
        float x = -sign * 0.22F + sign * (0.025F * preparation - 0.045F * engagement
                + 0.032F * wrist * (float) Math.cos(phase));
        float y = 0.18F - 0.038F * preparation + 0.105F * engagement + 0.035F * flick
                + 0.024F * wrist * (float) Math.sin(phase);
        float z = -0.40F + 0.065F * preparation - 0.055F * engagement
                + 0.012F * wrist * (float) Math.cos(phase - 0.4);

        float roll = sign * (-9.0F * preparation + 5.5F * wrist * (float) Math.cos(phase - 0.15));
        float pitch = 5.0F * preparation - 4.0F * engagement - 6.0F * flick
                + 4.5F * wrist * (float) Math.sin(phase + 0.35);
        float yaw = sign * 2.5F * wrist * (float) Math.sin(phase);

        // Release/catch overlay.
        x -= sign * (0.055F * cast.extension() - 0.015F * cast.catchAmount());
        // Example: extension 1 and catchAmount 0 lower y by 0.065, move z by -0.27 and add 21
        // degrees of pitch.
        y -= 0.065F * cast.extension() + 0.025F * cast.catchAmount();
        z -= 0.270F * cast.extension() - 0.055F * cast.catchAmount();
        pitch += 21.0F * cast.extension() - 9.0F * cast.catchAmount();
        yaw += sign * (4.0F * cast.extension());
        roll -= sign * (7.0F * cast.extension() - 3.0F * cast.catchAmount());
        return new FirstPersonPose(x, y, z, pitch, yaw, roll);
    }

    public static void applyFirstPersonTransform(PoseStack matrices, LeadMotion.Snapshot motion, Snapshot cast) {
        FirstPersonPose pose = firstPersonPose(motion, cast);
        matrices.translate(pose.x(), pose.y(), pose.z());
        // PoseStack multiplies each rotation onto the current pose, so reordering roll, pitch and
        // yaw gives a different final orientation.
        matrices.mulPose(Axis.ZP.rotationDegrees(pose.roll()));
        matrices.mulPose(Axis.XP.rotationDegrees(pose.pitch()));
        matrices.mulPose(Axis.YP.rotationDegrees(pose.yaw()));
    }

    /**
     * Returns radians, moving linearly from the spin pitch to the cast pitch by blend; for
     * example, blend 1, extension 1 and catch 0 give -1.6.
     */
    public static float thirdPersonPitch(LeadMotion.Snapshot motion, Snapshot cast) {
        float spinPitch = LeadMotion.spinningArmPitch(motion) * motion.engagement()
                + 0.12F * motion.preparation();
        float castPitch = -1.4F - 0.20F * cast.extension() + 0.16F * cast.catchAmount();
        return spinPitch + (castPitch - spinPitch) * cast.blend();
    }

    private static void resetForWorld(ClientLevel world) {
        // Compares by reference; a switch to no level (null) also clears the map.
        if (trackedWorld != world) {
            TRACKS.clear();
            trackedWorld = world;
        }
    }

    private record Key(int entityId, HumanoidArm arm) {
    }

    /**
     * Per-arm state machine: idle, then casting (predicted or confirmed by a flight entity), then
     * catching, then back to idle.
     */
    private static final class Track {
        private float lastTime;
        /**
         * When a flight is seen, this is set back by the flight's age so that the animation age
         * matches the entity.
         */
        private float castTime;
        private float catchTime;
        private int flightId = -1;
        /**
         * Id of a flight that started while its source hand was invalid; that flight is never
         * animated.
         */
        private int rejectedFlightId = -1;
        private int usedTicks;
        /**
         * Is -1 until the first tick, so the first tick never counts as a slot change.
         */
        private int selectedSlot = -1;
        private boolean wasSpinning;
        private boolean casting;
        private boolean confirmed;
        private boolean returning;
        private boolean catching;

        private void tick(float now, int slot, boolean eligible, boolean spinning, int useTicks, ThrownLeadEntity flight) {
            // Detects a hotbar slot switch since the previous tick.
            boolean sourceChanged = selectedSlot != -1 && slot != selectedSlot;
            // Remember a flight whose source hand became invalid so it is not animated again.
            if ((!eligible || sourceChanged) && flight != null) {
                rejectedFlightId = flight.getId();
            }

            // Time going backwards (e.g. respawn) or an invalid source resets the track.
            if (now < lastTime - 2.0F || !eligible || sourceChanged) {
                reset();
            }
            // The reset above leaves lastTime and selectedSlot alone, so they are refreshed here
            // on every tick.
            lastTime = now;
            selectedSlot = slot;

            if (!eligible) {
                return;
            }
            if (flight != null && flight.getId() == rejectedFlightId) {
                // Ignore a flight that was rejected earlier.
                flight = null;
            }

            if (flight != null) {
                // Restarts the timeline when idle, when a flight appears during a catch, or when a
                // different confirmed flight replaces the old one; a predicted cast keeps its own
                // start time. Example: now 100 with flight ticks 3 gives castTime 97 and age 3.
                if (!casting || catching || confirmed && flightId != flight.getId()) {
                    castTime = now - flight.getFlightTicks();
                    casting = true;
                    catching = false;
                }
                flightId = flight.getId();
                confirmed = true;
                returning = flight.isReturning();
            } else if (casting && !catching && (confirmed || now - castTime > PREDICTION_TIMEOUT_TICKS)) {
                catching = true;
                catchTime = now;
            } else if (!casting && wasSpinning && !spinning && usedTicks >= LeadBallistics.MIN_CHARGE_TICKS) {
                casting = true;
                confirmed = false;
                returning = false;
                catching = false;
                castTime = now;
            }
            // After CATCH_TICKS (7) ticks of catching, the track goes back to idle.
            if (catching && now - catchTime >= CATCH_TICKS) {
                casting = false;
                catching = false;
                confirmed = false;
                flightId = -1;
            }
            // These are read on the next tick to detect the moment the spin is released.
            wasSpinning = spinning;
            usedTicks = spinning ? useTicks : 0;
        }

        private Snapshot sample(float now) {
            if (!casting) {
                return Snapshot.idle();
            }
            // Clamped so that a sample taken slightly before castTime is never negative.
            float age = Math.max(0.0F, now - castTime);
            float catchAge = catching ? Math.max(0.0F, now - catchTime) : 0.0F;
            float recovery = catching ? smooth(catchAge / CATCH_TICKS) : 0.0F;
            // Launch eases from 0 to 1 over the first 3 ticks of the cast.
            float launch = smooth(age / 3.0F);
            // Blend and extension are scaled down by recovery, so the pose returns to the spin
            // pose as the catch ends.
            float blend = launch * (1.0F - recovery);
            // Extension eases back slightly after the initial throw.
            float extension = launch * (1.0F - 0.22F * smooth((age - 4.0F) / 5.0F)) * (1.0F - recovery);
            // Peaks at 1 halfway through the catch, at 3.5 ticks, and is 0 at its start and end.
            float catchAmount = catching ? pulse(catchAge / CATCH_TICKS) : 0.0F;
            float heldAmount = catching ? smooth(catchAge / 4.0F) : 0.0F;
            return new Snapshot(true, !catching, returning, age, blend, extension, catchAmount, heldAmount);
        }

        /**
         * Leaves castTime, lastTime, selectedSlot and rejectedFlightId untouched; the caller
         * updates the last two itself.
         */
        private void reset() {
            wasSpinning = false;
            catching = false;
            returning = false;
            confirmed = false;
            casting = false;
            usedTicks = 0;
            flightId = -1;
        }
    }

    /**
     * Quintic ease 6u^5 - 15u^4 + 10u^3: it is 0 at 0 and 1 at 1, flat at both ends, and gives 0.5
     * at t = 0.5.
     */
    private static float smooth(float t) {
        float u = Math.clamp(t, 0.0F, 1.0F);
        return u * u * u * (u * (u * 6.0F - 15.0F) + 10.0F);
    }

    /**
     * Bump 16u^2(1-u)^2: it is 0 at both ends and reaches 1 at u = 0.5.
     */
    private static float pulse(float t) {
        float u = Math.clamp(t, 0.0F, 1.0F);
        return 16.0F * u * u * (1.0F - u) * (1.0F - u);
    }
}
