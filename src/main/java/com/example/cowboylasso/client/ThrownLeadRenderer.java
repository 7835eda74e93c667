/*
 * Renders a thrown lead as a mesh that wobbles along its flight, together with a sagging cord from
 * the thrower's hand. extractRenderState builds a fixed motion snapshot from the flight time and
 * picks the hand side. It then computes where the hand appears, through LeadMotion and
 * LeadCastMotion, and offsets the mesh toward that point just after launch and while being caught.
 * submit draws the cord untransformed, then the mesh under the stored translation and rotations.
 * Culling tests the whole cord, not only the entity position.
 */
package com.example.cowboylasso.client;

import com.example.cowboylasso.entity.ThrownLeadEntity;
import com.example.cowboylasso.mixin.client.CameraHudFovAccessor;
import com.example.cowboylasso.mixin.client.LivingEntityRendererBodyYawInvoker;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class ThrownLeadRenderer extends EntityRenderer<ThrownLeadEntity, ThrownLeadRenderer.State> {
    private static final double RENDER_DISTANCE = 64.0;

    public static final class State extends EntityRenderState {
        List<LeadItemRenderer.Face> mesh = List.of();
        List<LeadItemRenderer.Face> cord = List.of();
        Vec3 modelOffset = Vec3.ZERO;
        float yaw;
        float bank;
        float pitch;
    }

    public ThrownLeadRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public boolean shouldRender(ThrownLeadEntity entity, Frustum frustum, double cameraX, double cameraY, double cameraZ) {
        Vec3 camera = new Vec3(cameraX, cameraY, cameraZ);
        Vec3 head = entity.position();
        Player owner = entity.getOwner();
        Vec3 hand = owner == null ? head : ThrownLeadEntity.handPosition(owner, entity.getHand());
        Vec3 cord = hand.subtract(head);
        double lengthSquared = cord.lengthSqr();
        // If head and hand nearly coincide, the projection would divide by roughly zero, so the
        // head itself is used.
        double fraction = lengthSquared < 1.0E-8
                ? 0.0
                : Math.clamp(camera.subtract(head).dot(cord) / lengthSquared, 0.0, 1.0);
        // Measures the distance to the closest point on the head-to-hand segment. A cord passing
        // near the camera therefore still renders while both ends are more than 64 blocks away.
        return camera.distanceToSqr(head.add(cord.scale(fraction))) <= RENDER_DISTANCE * RENDER_DISTANCE;
    }

    @Override
    public void extractRenderState(ThrownLeadEntity entity, State state, float tickDelta) {
        super.extractRenderState(entity, state, tickDelta);
        Player owner = entity.getOwner();
        float time = entity.getFlightTicks() + tickDelta;
        boolean left = owner != null
                && (entity.getHand() == InteractionHand.MAIN_HAND ? owner.getMainArm() : owner.getMainArm().getOpposite()) == HumanoidArm.LEFT;
        float wobble = (float) Math.sin(time * 0.32F) * 0.12F;
        // The phase advances 0.12 per flight tick at a fixed spin of 0.25, and the wobble is
        // passed as the model yaw.
        LeadMotion.Snapshot motion = new LeadMotion.Snapshot(time * 0.12F, 0.25F, left, 1.0F, 0.0F, 0.0F, wobble);
        state.mesh = BlockbenchLeadAsset.instance().flightMesh(motion);
        state.yaw = 180.0F - entity.getYRot(tickDelta);
        state.bank = (float) Math.sin(time * 0.29F) * 7.0F;
        state.pitch = (float) Math.sin(time * 0.21F) * 5.0F;
        state.cord = List.of();
        state.modelOffset = Vec3.ZERO;
        // With no owner, the mesh is drawn without a cord or offset.
        if (owner == null) {
            return;
        }
        HumanoidArm arm = left ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        Vec3 hand = handPosition(owner, arm, tickDelta);
        Vec3 origin = new Vec3(state.x, state.y, state.z);
        Vec3 physicalHand = interpolatedPhysicalHand(owner, arm, tickDelta);
        if (entity.isReturning()) {
            // The blend is 0 at 3.2 blocks from the physical hand and reaches 1 at 1.05 blocks,
            // pulling the mesh onto the drawn hand as it arrives.
            double catchBlend = smooth((3.2 - origin.distanceTo(physicalHand)) / 2.15);
            state.modelOffset = hand.subtract(origin).scale(catchBlend);
        } else {
            // At launch the mesh starts at the drawn hand rather than the physical one, and the
            // gap closes over the first 4 flight ticks.
            state.modelOffset = hand.subtract(physicalHand).scale(1.0 - smooth(time / 4.0F));
        }
        Vec3 startOffset = state.modelOffset.add(0.0, -0.025, 0.0);
        Vec3 handLocal = hand.subtract(origin);
        // Sag is 5 percent of the cord length, capped at 0.5: a 4-block cord sags 0.2.
        float sag = (float) Math.min(0.5, startOffset.distanceTo(handLocal) * 0.05);
        state.cord = BlockbenchRopeMesh.mesh(startOffset, handLocal, sag, time);
    }

    @Override
    public void submit(State state, PoseStack matrices, SubmitNodeCollector queue, CameraRenderState camera) {
        super.submit(state, matrices, queue, camera);
        // The cord points are already relative to the entity, so the cord is submitted before the
        // mesh rotations.
        LeadItemRenderer.submit(state.cord, matrices, queue, state.lightCoords, OverlayTexture.NO_OVERLAY, 0.0F);
        matrices.pushPose();
        matrices.translate(state.modelOffset.x, state.modelOffset.y, state.modelOffset.z);
        matrices.mulPose(Axis.YP.rotationDegrees(state.yaw));
        matrices.mulPose(Axis.XP.rotationDegrees(state.pitch));
        matrices.mulPose(Axis.ZP.rotationDegrees(state.bank));
        LeadItemRenderer.submit(state.mesh, matrices, queue, state.lightCoords, OverlayTexture.NO_OVERLAY, 0.0F);
        matrices.popPose();
    }

    private static double smooth(double t) {
        double u = Math.clamp(t, 0.0, 1.0);
        return u * u * u * (u * (u * 6.0 - 15.0) + 10.0);
    }

    /** Approximates the owner's hand from the interpolated eye position and view yaw. */
    private static Vec3 interpolatedPhysicalHand(Player owner, HumanoidArm arm, float delta) {
        // Uses the uninterpolated eye height, added to the interpolated feet position.
        Vec3 eyeOffset = owner.getEyePosition().subtract(owner.position());
        double yaw = Math.toRadians(owner.getViewYRot(delta));
        double side = arm == HumanoidArm.RIGHT ? 0.24 : -0.24;
        // Places the hand 0.3 below the eye and 0.24 to the side, perpendicular to the view yaw.
        return owner.getPosition(delta).add(eyeOffset)
                .add(-Math.cos(yaw) * side, -0.3, -Math.sin(yaw) * side);
    }

    private Vec3 handPosition(Player owner, HumanoidArm arm, float delta) {
        Minecraft client = Minecraft.getInstance();
        LeadMotion.Snapshot motion = LeadMotion.sample(owner, arm);
        LeadCastMotion.Snapshot cast = LeadCastMotion.sample(owner, arm);
        float sign = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        // The local first-person view draws the hand in screen space, so its position has to be
        // rebuilt from the camera.
        if (owner == client.player && client.options.getCameraType().isFirstPerson()) {
            PoseStack hand = new PoseStack();
            // Repeats the hand sway: one tenth of the gap between view rotation and the lagging
            // bob rotation.
            hand.mulPose(Axis.XP.rotationDegrees(0.1F * (client.player.getViewXRot(delta)
                    - Mth.lerp(delta, client.player.xBobO, client.player.xBob))));
            hand.mulPose(Axis.YP.rotationDegrees(0.1F * (client.player.getViewYRot(delta)
                    - Mth.lerp(delta, client.player.yBobO, client.player.yBob))));
            hand.translate(sign * 0.56F, -0.52F, -0.72F);
            LeadCastMotion.applyFirstPersonTransform(hand, motion, cast);
            Vector3f local = hand.last().pose().transformPosition(0.0F, 0.0F, 0.0F, new Vector3f());
            Camera camera = client.gameRenderer.getMainCamera();
            CameraHudFovAccessor fov = (CameraHudFovAccessor) camera;
            double worldTan = Math.tan(Math.toRadians(camera.getFov() * 0.5));
            double handTan = Math.tan(Math.toRadians(fov.cowboyLasso$getHudFov() * 0.5));
            // Scales x and y by the ratio of the tangents of half the camera FOV and half the
            // accessor's HUD FOV, so the point lines up with the world projection.
            float ratio = (float) (worldTan / handTan);
            local.mul(ratio, ratio, 1.0F);
            entityRenderDispatcher.camera.rotation().transform(local);
            return entityRenderDispatcher.camera.position().add(local.x, local.y, local.z);
        }
        float pitch = LeadCastMotion.thirdPersonPitch(motion, cast);
        float headYaw = Mth.rotLerp(delta, owner.yHeadRotO, owner.yHeadRot);
        double bodyYaw = Math.toRadians(LivingEntityRendererBodyYawInvoker.cowboyLasso$clampBodyYaw(owner, headYaw, delta));
        double scale = owner.getScale();
        double forward = -0.57 * Math.sin(pitch);
        // The arm is 0.57 long and pivots at a shoulder height of 1.42. At pitch 0 this gives
        // forward 0 and height 0.85.
        double height = 1.42 - 0.57 * Math.cos(pitch);
        double side = -sign * 0.34;
        if (owner.isCrouching()) {
            height -= 0.18;
        }
        // Rotates the side and forward offsets by the body yaw, then scales everything by the
        // owner's scale.
        return owner.getPosition(delta).add(
                (side * Math.cos(bodyYaw) - forward * Math.sin(bodyYaw)) * scale,
                height * scale,
                (side * Math.sin(bodyYaw) + forward * Math.cos(bodyYaw)) * scale
        );
    }
}
