/*
 * Checks the lead geometry built from the Blockbench asset. The held mesh of a spinning lead must
 * stay inside the model's bounds. The flight mesh is the full mesh minus the rope tail. A rope
 * mesh between two points must span them and sag, and must reject non-finite input. corners
 * flattens each face into its four corner points, so every check runs over all vertices.
 */
package com.example.cowboylasso.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;
import org.junit.jupiter.api.Test;

class BlockbenchAssetTest {
    static Stream<Vec3> corners(List<LeadItemRenderer.Face> faces) {
        return faces.stream().flatMap(f -> Stream.of(f.a(), f.b(), f.c(), f.d()));
    }

    @Test
    void heldMeshOfASpinningLeadLiesWithinTheModelBounds() {
        List<LeadItemRenderer.Face> held = BlockbenchLeadAsset.instance().heldMesh(new LeadMotion.Snapshot(2.0F, 1.0F, false), 1.0F);
        List<Vector3fc> bounds = new ArrayList<>();
        BlockbenchLeadAsset.instance().collectBounds(bounds::add);
        assertFalse(held.isEmpty());
        // A box test against the bounds' extremes: each corner, shifted 0.5 on every axis, must
        // have some bound point at or below it and some at or above it on each axis, within 1e-4.
        assertTrue(corners(held).allMatch(p -> bounds.stream().anyMatch(b -> b.x() <= p.x + 0.5 + 1e-4)
                && bounds.stream().anyMatch(b -> b.x() >= p.x + 0.5 - 1e-4)
                && bounds.stream().anyMatch(b -> b.y() <= p.y + 0.5 + 1e-4)
                && bounds.stream().anyMatch(b -> b.y() >= p.y + 0.5 - 1e-4)
                && bounds.stream().anyMatch(b -> b.z() <= p.z + 0.5 + 1e-4)
                && bounds.stream().anyMatch(b -> b.z() >= p.z + 0.5 - 1e-4)));
    }

    @Test
    void flightMeshLeavesOutTheTail() {
        LeadMotion.Snapshot motion = new LeadMotion.Snapshot(1.0F, 0.25F, false);
        BlockbenchRopeMesh.Profile tail = BlockbenchRopeMesh.profile();
        int all = BlockbenchLeadAsset.instance().mesh(motion).size();
        // Six faces are dropped for each cell of the tail profile's rows × columns grid; a 2 × 3
        // profile would leave the flight mesh 36 faces short.
        assertEquals(all - 6 * tail.rows() * tail.columns(), BlockbenchLeadAsset.instance().flightMesh(motion).size());
    }

    @Test
    void ropeRunsFromStartToEndAndSags() {
        Vec3 start = new Vec3(0, 2, 0);
        Vec3 end = new Vec3(6, 2, 0);
        List<LeadItemRenderer.Face> rope = BlockbenchRopeMesh.mesh(start, end, 0.5F, 0.0F);
        double reach = BlockbenchRopeMesh.profile().width();
        assertTrue(corners(rope).anyMatch(p -> p.distanceTo(start) <= reach));
        assertTrue(corners(rope).anyMatch(p -> p.distanceTo(end) <= reach));
        assertTrue(corners(rope).allMatch(p -> p.x >= -reach && p.x <= 6 + reach));
        // The ends lie 6 apart at height 2; some vertex must fall below 1.6, so the rope hangs
        // rather than running straight, and no vertex strays past the x span by more than the rope
        // width.
        assertTrue(corners(rope).anyMatch(p -> p.y < 2 - 0.4));
    }

    @Test
    void emptyAndNonFiniteRopes() {
        // A zero-length rope gives no faces, while a NaN endpoint or an infinite third argument
        // throws IllegalArgumentException.
        assertTrue(BlockbenchRopeMesh.mesh(Vec3.ZERO, Vec3.ZERO, 0.2F, 0.0F).isEmpty());
        assertThrows(IllegalArgumentException.class,
                () -> BlockbenchRopeMesh.mesh(Vec3.ZERO, new Vec3(Double.NaN, 0, 0), 0.2F, 0.0F));
        assertThrows(IllegalArgumentException.class,
                () -> BlockbenchRopeMesh.mesh(Vec3.ZERO, new Vec3(1, 0, 0), Float.POSITIVE_INFINITY, 0.0F));
    }
}
