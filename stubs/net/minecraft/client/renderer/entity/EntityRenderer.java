// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.phys.Vec3;

public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    protected final EntityRenderDispatcher entityRenderDispatcher;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public abstract S createRenderState();

    public boolean shouldRender(T entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        // Only the frustum test on the bare box decides; the game also checks render distance and
        // keeps entities whose leash is visible.
        return frustum.isVisible(entity.getBoundingBox());
    }

    public final S createRenderState(T entity, float partialTick) {
        S state = createRenderState();
        extractRenderState(entity, state, partialTick);
        return state;
    }

    public void extractRenderState(T entity, S state, float partialTick) {
        // Only position, age and leash are filled; the game also sets light, name tag and more.
        Vec3 position = entity.getPosition(partialTick);
        state.x = position.x;
        state.y = position.y;
        state.z = position.z;
        state.ageInTicks = entity.tickCount + partialTick;
        state.leashStates = null;
        if (entity instanceof Leashable leashable && leashable.getLeashHolder() != null) {
            Entity holder = leashable.getLeashHolder();
            EntityRenderState.LeashState leash = new EntityRenderState.LeashState();
            leash.offset = new Vec3(0.0, entity.getEyeHeight(), 0.0);
            leash.start = position.add(leash.offset);
            leash.end = holder.getPosition(partialTick).add(0.0, holder.getEyeHeight() * 0.7, 0.0);
            state.leashStates = List.of(leash);
        }
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
        if (state.leashStates != null) {
            for (EntityRenderState.LeashState leash : state.leashStates) {
                collector.submitLeash(poseStack, leash);
            }
        }
    }
}
