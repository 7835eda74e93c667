/*
 * Draws the held lead as textured quads. submit takes the held mesh from BlockbenchLeadAsset for
 * the spin snapshot and the cast's heldAmount, then emits each face as four vertices through one
 * custom-geometry submission with a cutout render type and the rope texture. The static submit is
 * shared with the same package and takes an origin offset added to every vertex. extractArgument
 * only provides an idle pose; LeadItemModel supplies the animated one.
 */
package com.example.cowboylasso.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3fc;

/** Special model renderer for the animated held lead. */
public final class LeadItemRenderer implements SpecialModelRenderer<LeadItemRenderer.HeldPose> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath(
            "cowboy_lasso", "textures/entity/vanilla_rope.png");

    public record HeldPose(LeadMotion.Snapshot motion, LeadCastMotion.Snapshot cast) {
    }

    @Override
    public void submit(
            HeldPose pose,
            PoseStack matrices,
            SubmitNodeCollector queue,
            int light,
            int overlay,
            boolean glint,
            int outline
    ) {
        // A null pose draws nothing.
        if (pose == null) {
            return;
        }
        List<Face> faces = BlockbenchLeadAsset.instance()
                .heldMesh(pose.motion(), pose.cast().heldAmount());
        // The 0.5 offset moves every vertex by half a unit along each axis.
        submit(faces, matrices, queue, light, overlay, 0.5F);
    }

    static void submit(
            List<Face> mesh,
            PoseStack matrices,
            SubmitNodeCollector queue,
            int light,
            int overlay,
            float originOffset
    ) {
        queue.submitCustomGeometry(matrices, RenderTypes.entityCutout(TEXTURE), (pose, vertices) -> {
            for (Face f : mesh) {
                // Emits corners a, b, c and d in order, each with its own UV pair, and all four
                // share the face normal.
                vertex(vertices, pose, f.a(), f.normal(), f.u0(), f.v0(), light, overlay, originOffset);
                vertex(vertices, pose, f.b(), f.normal(), f.u1(), f.v1(), light, overlay, originOffset);
                vertex(vertices, pose, f.c(), f.normal(), f.u2(), f.v2(), light, overlay, originOffset);
                vertex(vertices, pose, f.d(), f.normal(), f.u3(), f.v3(), light, overlay, originOffset);
            }
        });
    }

    private static List<Face> mesh(LeadMotion.Snapshot motion) {
        return BlockbenchLeadAsset.instance().mesh(motion);
    }

    private static void vertex(
            VertexConsumer out,
            PoseStack.Pose pose,
            Vec3 p,
            Vec3 n,
            float u,
            float v,
            int light,
            int overlay,
            float originOffset
    ) {
        // Color -1 has all bits set, so the vertex is opaque white and the texture is not tinted;
        // the normal is transformed by the same pose as the position.
        out.addVertex(pose, (float) p.x + originOffset, (float) p.y + originOffset, (float) p.z + originOffset)
                .setColor(-1)
                .setUv(u, v)
                .setOverlay(overlay)
                .setLight(light)
                .setNormal(pose, (float) n.x, (float) n.y, (float) n.z);
    }

    public void getExtents(Consumer<Vector3fc> consumer) {
        // Reports the bounds the asset collects; LeadItemModel uses these as the item extents.
        BlockbenchLeadAsset.instance().collectBounds(consumer);
    }

    @Override
    public HeldPose extractArgument(ItemStack stack) {
        // Always returns idle snapshots: right hand, no spin, no cast.
        return new HeldPose(LeadMotion.Snapshot.idle(false), LeadCastMotion.Snapshot.idle());
    }

    /** One textured quad with its normal and per-corner UVs. */
    record Face(
            Vec3 a,
            Vec3 b,
            Vec3 c,
            Vec3 d,
            Vec3 normal,
            boolean dark,
            float u0,
            float v0,
            float u1,
            float v1,
            float u2,
            float v2,
            float u3,
            float v3
    ) {
    }
}
