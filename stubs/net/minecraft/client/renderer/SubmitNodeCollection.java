// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.joml.Vector3f;

/** Records what a frame submits: geometry as the posed vertices it is given, leashes and model parts as they come. */
public class SubmitNodeCollection implements SubmitNodeCollector {
    public final List<Geometry> geometry = new ArrayList<>();
    public final List<EntityRenderState.LeashState> leashes = new ArrayList<>();
    public final List<ModelPart> modelParts = new ArrayList<>();

    public record Geometry(RenderType renderType, List<Vector3f> vertices) {
    }

    @Override
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        List<Vector3f> vertices = new ArrayList<>();
        renderer.render(poseStack.last(), new VertexConsumer() {
            @Override
            public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
                vertices.add(pose.pose().transformPosition(x, y, z, new Vector3f()));
                return this;
            }

            // Colour, UV, overlay, light and normals are discarded; only each vertex's posed
            // position is recorded.
            @Override public VertexConsumer setColor(int argb) { return this; }
            @Override public VertexConsumer setUv(float u, float v) { return this; }
            @Override public VertexConsumer setOverlay(int overlay) { return this; }
            @Override public VertexConsumer setLight(int light) { return this; }
            @Override public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
        });
        geometry.add(new Geometry(renderType, List.copyOf(vertices)));
    }

    @Override
    public void submitLeash(PoseStack poseStack, EntityRenderState.LeashState leash) {
        leashes.add(leash);
    }

    @Override
    public void submitModelPart(ModelPart part, PoseStack poseStack, RenderType renderType, int light, int overlay) {
        // Only the part is kept; its pose, render type, light and overlay are dropped.
        modelParts.add(part);
    }
}
