/*
 * Drives a lead-spinning animation on the client for each player arm, so that phase, spin speed,
 * engagement, preparation and model yaw rise and fall smoothly rather than snapping. A static map
 * holds one Track per entity id and arm, and the map is cleared whenever the client level changes.
 * tick samples every player's two arms once per game tick and drops tracks for keys it did not
 * visit. The two public sample overloads read the same tracks at a fractional render time. Each
 * Track integrates its own speed curve to advance the phase, and re-bases its curves whenever the
 * spinning flag flips.
 */
package com.example.cowboylasso.client;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public final class LeadMotion {
    /**
     * At full spin speed 1.0, the phase advances 0.51 radians per tick.
     */
    private static final double RADIANS_PER_TICK = 0.510;
    private static final double PREPARATION_TICKS = 3;
    private static final double COAST_TICKS = 3;
    private static final double YAW_HANDOFF_TICKS = 2;
    public static final float WINDUP_TICKS = 14.0F;
    public static final float RELEASE_TICKS = 14.0F;
    private static final double TAU = Math.PI * 2;
    /**
     * Keyed by entity id and arm; Track is stateful, so the same key must be sampled with
     * non-decreasing times.
     */
    private static final Map<Key, Track> TRACKS = new HashMap<>();
    private static ClientLevel trackedWorld;

    private LeadMotion() {
    }

    public static void tick(Minecraft client) {
        LeadCastMotion.tick(client);
        resetForWorld(client.level);
        if (client.level == null)
            return;
        Set<Key> present = new HashSet<>();
        for (Player player : client.level.players()) {
            for (HumanoidArm arm : HumanoidArm.values()) {
                Key key = new Key(player.getId(), arm);
                present.add(key);
                sample(key, player.tickCount, isSpinning(player, arm));
            }
        }
        // Keys sampled only through the render-state overload, such as non-player ids, are
        // discarded here once per tick.
        TRACKS.keySet().retainAll(present);
    }

    public static Snapshot sample(LivingEntity entity, HumanoidArm arm) {
        Minecraft client = Minecraft.getInstance();
        resetForWorld(client.level);
        // Non-players and entities from another level get an idle snapshot and never create a
        // track.
        if (!(entity instanceof Player player) || client.level == null || entity.level() != client.level) {
            return Snapshot.idle(arm == HumanoidArm.LEFT);
        }
        float now = entity.tickCount + client.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        return sample(new Key(entity.getId(), arm), now, isSpinning(player, arm));
    }

    public static Snapshot sample(AvatarRenderState state, HumanoidArm arm) {
        // True when the hand in use maps to this arm: main hand with mainArm equal to arm, or off
        // hand with mainArm on the other side.
        boolean activeArm = (state.useItemHand == InteractionHand.MAIN_HAND) == (state.mainArm == arm);
        boolean active = state.isUsingItem && activeArm
                && state.getUseItemStackForArm(arm).is(Items.LEAD);
        return sample(new Key(state.id, arm), state.ageInTicks, active);
    }

    private static boolean isSpinning(Player player, HumanoidArm arm) {
        HumanoidArm activeArm = player.getUsedItemHand() == InteractionHand.MAIN_HAND
                ? player.getMainArm()
                : player.getMainArm().getOpposite();
        return player.isAlive()
                && player.isUsingItem()
                && player.getUseItem().is(Items.LEAD)
                && activeArm == arm;
    }

    private static void resetForWorld(ClientLevel world) {
        if (trackedWorld != world) {
            TRACKS.clear();
            trackedWorld = world;
        }
    }

    private static Snapshot sample(Key key, float now, boolean active) {
        Track track = TRACKS.get(key);
        // A time more than 2 ticks behind the last sample, for example after an entity id is
        // reused, restarts the track rather than freezing it at the old time.
        if (track == null || now < track.lastTime - 2.0) {
            track = new Track(now);
            TRACKS.put(key, track);
        }
        return track.sample(now, active, key.arm() == HumanoidArm.LEFT);
    }

    private record Key(int entityId, HumanoidArm arm) {
    }
    public record Snapshot(float phase, float spinAmount, boolean leftHand,
                           float engagement, float preparation, float releaseProgress, float modelYaw) {
        public Snapshot(float phase, float spinAmount, boolean leftHand) {
            this(phase, spinAmount, leftHand, spinAmount, 0.0F, spinAmount == 0.0F ? 1.0F : 0.0F, phase);
        }

        public static Snapshot idle(boolean leftHand) {
            return new Snapshot(0.0F, 0.0F, leftHand);
        }
    }

    /**
     * Integrates one arm's spin: the from-values and transitionTime capture the state at the last
     * flip of active, and every curve is a function of the time since that flip.
     */
    private static final class Track {
        private double lastTime;
        private double transitionTime;
        private double speedFrom;
        private double engagementFrom;
        private double preparationFrom;
        private double phase;
        private double yawOffset;
        private double yawVelocityFrom;
        private double settleCorrection;
        private boolean active;

        private Track(double now) {
            lastTime = now;
            // Backdating by RELEASE_TICKS makes a new track start fully released, with
            // releaseProgress 1 and modelYaw 0.
            transitionTime = now - RELEASE_TICKS;
        }

        private Snapshot sample(double requestedTime, boolean requestedActive, boolean leftHand) {
            // Time never runs backward, so speedIntegral(now) minus speedIntegral(lastTime) is
            // never negative.
            double now = Math.max(lastTime, requestedTime);
            // Phase and the derived values are advanced under the old active flag before any flip,
            // so the new curves start from the values reached at this moment.
            phase = wrap(phase + RADIANS_PER_TICK * (speedIntegral(now) - speedIntegral(lastTime)));
            double speed = speed(now);
            double engagement = engagement(now);
            double preparation = preparation(now);
            double currentYawOffset = modelOffset(now);
            double currentYawVelocity = modelOffsetVelocity(now);
            lastTime = now;

            if (requestedActive != active) {
                speedFrom = speed;
                engagementFrom = engagement;
                preparationFrom = preparation;
                yawOffset = currentYawOffset;
                yawVelocityFrom = currentYawVelocity;
                transitionTime = now;
                active = requestedActive;
                settleCorrection = 0.0;
                if (!active) {
                    // During release, speed holds at speedFrom for 3 coast ticks and then eases to
                    // 0 over 11 ticks, whose integral is half of 11. That gives speedFrom times
                    // 8.5 ticks of travel, which matches speedIntegral.
                    double travel = RADIANS_PER_TICK * speed * 8.5;
                    // Half of YAW_HANDOFF_TICKS is the final value of handoffIntegral: at u = 1 it
                    // is 2 times (1 minus 0.5) = 1, so this adds the yaw that the leftover
                    // velocity still contributes.
                    double predictedYaw = phase + yawOffset + travel + yawVelocityFrom * YAW_HANDOFF_TICKS * 0.5;
                    // Rounds the predicted final yaw to the nearest whole turn, so the spin
                    // settles exactly at a multiple of TAU.
                    settleCorrection = Math.rint(predictedYaw / TAU) * TAU - predictedYaw;
                }
            }

            float releaseProgress = active ? 0.0F
                    : (float) Math.clamp((now - transitionTime) / RELEASE_TICKS, 0.0, 1.0);
            double modelYaw = wrap(phase + currentYawOffset);
            if (!active && releaseProgress >= 1.0F) {
                // Once release has finished, yaw is pinned to exactly 0 so that rounding drift
                // cannot remain.
                modelYaw = 0.0;
            }
            return new Snapshot((float) phase, (float) speed, leftHand,
                    (float) engagement, (float) preparation, releaseProgress, (float) modelYaw);
        }

        private double speed(double now) {
            double delay = active ? PREPARATION_TICKS : COAST_TICKS;
            double duration = (active ? WINDUP_TICKS : RELEASE_TICKS) - delay;
            // Using active as the example: the speed holds for 3 ticks, then blends over 11 ticks,
            // so it reaches its target 14 ticks after the flip.
            double blend = smooth((now - transitionTime - delay) / duration);
            return speedFrom + ((active ? 1.0 : 0.0) - speedFrom) * blend;
        }

        private double engagement(double now) {
            double t = now - transitionTime;
            // Engagement ramps over ticks 3 to 11 when the spin starts, and over ticks 4 to 12
            // when it stops.
            double blend = active ? smooth((t - PREPARATION_TICKS) / 8.0)
                    : smooth((t - 4.0) / 8.0);
            return engagementFrom + ((active ? 1.0 : 0.0) - engagementFrom) * blend;
        }

        private double preparation(double now) {
            double t = now - transitionTime;
            if (active) {
                // On start, the old preparation fades over 6 ticks, while a pulse peaking at 1 at
                // tick 3 is added, scaled by how disengaged the arm was.
                return preparationFrom * (1.0 - smooth(t / 6.0))
                        + (1.0 - engagementFrom) * pulse(t / 6.0);
            }
            // On stop, a small negative pulse of depth 0.12 times the former engagement appears
            // between ticks 10 and 14.
            return preparationFrom * (1.0 - smooth(t / 5.0)) - 0.12 * engagementFrom * pulse((t - 10.0) / 4.0);
        }

        private double modelOffset(double now) {
            double t = Math.max(0.0, now - transitionTime);
            double offset = yawOffset + yawVelocityFrom * handoffIntegral(t);
            if (active) return offset;
            // The whole-turn correction is faded in between ticks 8 and 14 of the release.
            return offset + settleCorrection * smooth((t - 8.0) / 6.0);
        }

        private double modelOffsetVelocity(double now) {
            double t = Math.max(0.0, now - transitionTime);
            double velocity = yawVelocityFrom * (1.0 - smooth(t / YAW_HANDOFF_TICKS));
            if (!active) {
                // Derivative of the correction term in modelOffset, with the chain-rule factor 1/6
                // coming from the 6-tick span.
                velocity += settleCorrection * smoothDerivative((t - 8.0) / 6.0) / 6.0;
            }
            return velocity;
        }

        private static double handoffIntegral(double elapsed) {
            double u = Math.clamp(elapsed / YAW_HANDOFF_TICKS, 0.0, 1.0);
            double u2 = u * u;
            double u4 = u2 * u2;
            // Integral of 1 minus smooth(t/2), using the antiderivative u^6 - 3u^5 + 2.5u^4 of
            // smooth; beyond 2 ticks u is clamped, so the value stays at 1.
            return YAW_HANDOFF_TICKS * (u - (u4 * u2 - 3.0 * u4 * u + 2.5 * u4));
        }

        /** Integrates the same startup/recovery envelope as {@link #speed(double)}. */
        private double speedIntegral(double now) {
            // Clamped to 0 so that times before the flip contribute nothing.
            double elapsed = Math.max(0.0, now - transitionTime);
            double delay = active ? PREPARATION_TICKS : COAST_TICKS;
            double duration = (active ? WINDUP_TICKS : RELEASE_TICKS) - delay;
            double rampTime = Math.max(0.0, elapsed - delay);
            double u = Math.min(1.0, rampTime / duration);
            double u2 = u * u;
            double u4 = u2 * u2;
            double smoothIntegral = duration * (u4 * u2 - 3.0 * u4 * u + 2.5 * u4)
                    + Math.max(0.0, rampTime - duration);
            return speedFrom * elapsed + ((active ? 1.0 : 0.0) - speedFrom) * smoothIntegral;
        }

        private static double smooth(double progress) {
            double u = Math.clamp(progress, 0.0, 1.0);
            // Quintic smoothstep: 0 at 0 and 1 at 1, with zero first and second derivatives at
            // both ends.
            return u * u * u * (u * (u * 6.0 - 15.0) + 10.0);
        }

        private static double smoothDerivative(double progress) {
            double u = Math.clamp(progress, 0.0, 1.0);
            return 30.0 * u * u * (1.0 - u) * (1.0 - u);
        }

        private static double pulse(double progress) {
            double u = Math.clamp(progress, 0.0, 1.0);
            // Bump that is 0 at both ends and reaches 1 at progress 0.5, since 16 times 0.25 times
            // 0.25 is 1.
            return 16.0 * u * u * (1.0 - u) * (1.0 - u);
        }

        private static double wrap(double angle) {
            // The second modulo maps negative remainders into [0, TAU).
            return ((angle % TAU) + TAU) % TAU;
        }
    }

    public static float spinningArmPitch(Snapshot motion) {
        // Base pitch of -2.82 radians, plus a wobble that follows the phase and scales with spin
        // amount, at most 0.055.
        return -2.82F + (float) Math.sin(motion.phase() + 0.35F) * 0.055F * motion.spinAmount();
    }
}
