/*
 * Turns how long a lead was charged into a launch range, speed and velocity, and measures how much
 * of a movement step lies inside a sphere. Range grows linearly with charge ticks. Speed is then
 * solved from the flat-ground range formula R = v²·sin(2θ)/g at the fixed 12° base elevation, so
 * that formula gives exactly the charged range for a throw at zero pitch.
 */
package com.example.cowboylasso;

import net.minecraft.world.phys.Vec3;

public final class LeadBallistics {
    public static final int MIN_CHARGE_TICKS = 8;
    public static final int FULL_CHARGE_TICKS = 40;
    public static final double MAX_RANGE = 25.0;
    public static final double GRAVITY = 0.045;
    public static final double BASE_ELEVATION_DEGREES = 12.0;
    public static final double MAX_ELEVATION_DEGREES = 89.0;

    // sin(2 * angle) term of the flat-ground projectile range formula
    private static final double RANGE_FACTOR = Math.sin(2.0 * Math.toRadians(BASE_ELEVATION_DEGREES));

    private LeadBallistics() {}

    public static double chargeRange(final int ticks) {
        // Charges are clamped to 8–40 ticks: 20 ticks gives 25·20/40 = 12.5 blocks, anything under
        // 8 gives 5.0, and anything over 40 gives 25.
        final int clamped = Math.max(MIN_CHARGE_TICKS, Math.min(FULL_CHARGE_TICKS, ticks));
        return MAX_RANGE * clamped / FULL_CHARGE_TICKS;
    }

    public static double launchSpeed(final int ticks) {
        // At full charge this is sqrt(25·0.045/sin 24°) = sqrt(1.125/0.4067) ≈ 1.66 blocks per
        // tick.
        return Math.sqrt(chargeRange(ticks) * GRAVITY / RANGE_FACTOR);
    }

    public static Vec3 launchVelocity(final float yaw, final float pitch, final int ticks) {
        final double yawRadians = Math.toRadians(yaw);
        // Pitch is negative when looking up, so pitch −30 gives a 42° launch. Clamping to ±89°
        // keeps a throw straight up or down from losing all horizontal speed.
        final double launchAngle = Math.toRadians(
                Math.max(-MAX_ELEVATION_DEGREES, Math.min(MAX_ELEVATION_DEGREES, BASE_ELEVATION_DEGREES - pitch))
        );
        final double speed = launchSpeed(ticks);
        final double horizontal = speed * Math.cos(launchAngle);
        // Half a tick of gravity is taken off the initial vertical speed.
        return new Vec3(
                -Math.sin(yawRadians) * horizontal,
                speed * Math.sin(launchAngle) - GRAVITY * 0.5,
                Math.cos(yawRadians) * horizontal
        );
    }

    /**
     * Returns the fraction of the step from start to the point where it leaves the sphere,
     * assuming it starts inside. It returns 0 if the start lies outside or the radius is not
     * positive, and 1 if the end is also inside. Otherwise it takes the larger root of a·t² + b·t
     * + c = 0. For example, with the start at the centre, the end 10 away and radius 4: a = 100, b
     * = 0, c = −16, the discriminant is 6400, and t = 80/200 = 0.4.
     */
    public static double segmentFractionInsideSphere(
            final Vec3 start,
            final Vec3 end,
            final Vec3 center,
            final double radius
    ) {
        final Vec3 startOffset = start.subtract(center);
        final Vec3 movement = end.subtract(start);
        final double radiusSquared = radius * radius;
        final double c = startOffset.lengthSqr() - radiusSquared;
        if (radius <= 0.0 || c > 1.0e-8) {
            return 0.0;
        }
        if (end.distanceToSqr(center) <= radiusSquared) {
            return 1.0;
        }

        final double a = movement.lengthSqr();
        // A near-zero step would divide by zero below, so it counts as spending none of the step
        // inside.
        if (a < 1.0e-16) {
            return 0.0;
        }
        final double b = 2.0 * startOffset.dot(movement);
        final double discriminant = b * b - 4.0 * a * c;
        // Since c ≤ 0 here, the discriminant can only go negative through rounding.
        if (discriminant < 0.0) {
            return 0.0;
        }
        final double exitFraction = (-b + Math.sqrt(discriminant)) / (2.0 * a);
        return Math.max(0.0, Math.min(1.0, exitFraction));
    }
}
