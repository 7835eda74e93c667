// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.LightCoordsUtil;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class GameRenderer {
    private final Minecraft minecraft;
    private final Camera mainCamera;
    public final ItemInHandRenderer itemInHandRenderer;

    public GameRenderer(Minecraft minecraft, Camera mainCamera, ItemInHandRenderer itemInHandRenderer) {
        this.minecraft = minecraft;
        this.mainCamera = mainCamera;
        this.itemInHandRenderer = itemInHandRenderer;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    /**
     * Host step, one frame: each visible entity's render state is extracted and submitted, relative to the camera;
     * in first person the hands follow, in view space.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SubmitNodeCollection render(float partialTick) {
        // Each frame records into a fresh collection that is handed back, whereas the game draws
        // what is submitted and returns nothing.
        SubmitNodeCollection nodes = new SubmitNodeCollection();
        mainCamera.setup(minecraft.player, partialTick, minecraft.options.fov);
        Vec3 camera = mainCamera.position();
        Frustum frustum = new Frustum(mainCamera);
        boolean firstPerson = minecraft.options.getCameraType().isFirstPerson();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            EntityRenderer renderer = minecraft.getEntityRenderDispatcher().getRenderer(entity);
            if (entity.isRemoved() || firstPerson && entity == minecraft.player
                    || !renderer.shouldRender(entity, frustum, camera.x, camera.y, camera.z)) {
                continue;
            }
            EntityRenderState state = renderer.createRenderState(entity, partialTick);
            PoseStack poseStack = new PoseStack();
            poseStack.translate(state.x - camera.x, state.y - camera.y, state.z - camera.z);
            renderer.submit(state, poseStack, nodes, new CameraRenderState());
        }
        if (firstPerson) {
            // Hands are always lit full bright here; the game passes the packed light at the
            // player's position.
            itemInHandRenderer.renderHandsWithItems(partialTick, new PoseStack(), nodes, minecraft.player, LightCoordsUtil.FULL_BRIGHT);
        }
        return nodes;
    }
}
