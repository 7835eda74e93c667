// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer.item;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.special.SpecialModelRenderer;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;

import org.joml.Vector3fc;

public class ItemStackRenderState {
    private final List<LayerRenderState> layers = new ArrayList<>();
    ItemDisplayContext displayContext = ItemDisplayContext.NONE;

    public LayerRenderState newLayer() {
        LayerRenderState layer = new LayerRenderState();
        layers.add(layer);
        return layer;
    }

    public void clear() {
        layers.clear();
    }

    // The stand-in draws every frame anew: nothing is cached that an animated model would have to skip.
    public void setAnimated() {}

    public Material.Baked pickParticleMaterial(RandomSource random) {
        return layers.isEmpty() ? null : layers.get(random.nextInt(layers.size())).particle;
    }

    public void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {
        for (LayerRenderState layer : layers) {
            layer.submit(poseStack, collector, light, overlay, outline);
        }
    }

    public enum FoilType { NONE, STANDARD }

    public final class LayerRenderState {
        private SpecialModelRenderer<Object> renderer;
        private Object argument;
        private ItemTransform transform = ItemTransform.NO_TRANSFORM;
        private Material.Baked particle;
        private FoilType foilType = FoilType.NONE;

        @SuppressWarnings("unchecked")
        public <T> void setupSpecialModel(SpecialModelRenderer<T> renderer, T argument) {
            this.renderer = (SpecialModelRenderer<Object>) renderer;
            this.argument = argument;
        }

        public void setItemTransform(ItemTransform transform) { this.transform = transform; }
        public void setParticleMaterial(Material.Baked particle) { this.particle = particle; }
        public void setFoilType(FoilType foilType) { this.foilType = foilType; }
        // Lighting and bounds serve the GUI and the item frame, which the stand-in does not draw.
        public void setUsesBlockLight(boolean usesBlockLight) {}
        public void setExtents(Supplier<Vector3fc[]> extents) {}

        // The plain baked models of the stand-in have no quads: only a special model draws.
        void submit(PoseStack poseStack, SubmitNodeCollector collector, int light, int overlay, int outline) {
            if (renderer == null) {
                return;
            }
            poseStack.pushPose();
            transform.apply(displayContext.leftHand(), poseStack.last());
            poseStack.translate(-0.5F, -0.5F, -0.5F);
            renderer.submit(argument, poseStack, collector, light, overlay, foilType != FoilType.NONE, outline);
            poseStack.popPose();
        }
    }
}
