/*
 * Checks the lead's flight math with no world: how spin ticks become range, how yaw, pitch and
 * charge become a launch velocity, and how much of a segment lies inside a sphere.
 */
package com.example.cowboylasso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class LeadBallisticsTest {
    @Test
    void chargeIsClampedToMinimumAndFullCharge() {
        // A 2-tick spin gives the same range as an 8-tick one, so short charges are raised to 8; 8
        // ticks gives 25 × 8 / 40 = 5.0, and 40 or 400 ticks both give MAX_RANGE.
        assertEquals(LeadBallistics.chargeRange(8), LeadBallistics.chargeRange(2));
        assertEquals(25.0 * 8 / 40, LeadBallistics.chargeRange(8), 1e-9);
        assertEquals(LeadBallistics.MAX_RANGE, LeadBallistics.chargeRange(40), 1e-9);
        assertEquals(LeadBallistics.MAX_RANGE, LeadBallistics.chargeRange(400), 1e-9);
    }

    @Test
    void launchVelocityPointsAlongTheYawAndLiftsWithThePitch() {
        Vec3 south = LeadBallistics.launchVelocity(0.0F, 0.0F, 40);
        Vec3 west = LeadBallistics.launchVelocity(90.0F, 0.0F, 40);
        assertTrue(south.z > 0 && Math.abs(south.x) < 1e-9);
        assertTrue(west.x < 0 && Math.abs(west.z) < 1e-9);
        // Adding half a GRAVITY step back to y must give exactly launchSpeed, so the launch vector
        // is offset by half a tick of gravity from a vector of that length.
        assertEquals(LeadBallistics.launchSpeed(40), south.add(0, LeadBallistics.GRAVITY * 0.5, 0).length(), 1e-9);
        // In Minecraft negative pitch looks up, so −30 lifts y above the level throw, while +30
        // looks down and starts the lead falling.
        assertTrue(LeadBallistics.launchVelocity(0.0F, -30.0F, 40).y > south.y);
        assertTrue(LeadBallistics.launchVelocity(0.0F, 30.0F, 40).y < 0);
    }

    @Test
    void segmentFractionInsideSphere() {
        Vec3 center = Vec3.ZERO;
        assertEquals(1.0, LeadBallistics.segmentFractionInsideSphere(new Vec3(1, 0, 0), new Vec3(2, 0, 0), center, 5), 1e-9);
        assertEquals(0.0, LeadBallistics.segmentFractionInsideSphere(new Vec3(6, 0, 0), new Vec3(7, 0, 0), center, 5), 1e-9);
        // The segment from x=3 to x=7 meets a radius-5 sphere: only 3 to 5 lies inside, 2 of 4
        // units, giving 0.5.
        assertEquals(0.5, LeadBallistics.segmentFractionInsideSphere(new Vec3(3, 0, 0), new Vec3(7, 0, 0), center, 5), 1e-9);
    }
}
