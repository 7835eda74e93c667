/*
 * Item model that gives lead stacks one special layer drawn by LeadItemRenderer and hands every
 * other stack to the fallback model. For held display contexts it samples the holder's spin
 * snapshot from LeadMotion and cast snapshot from LeadCastMotion, and passes both into the layer.
 * The display transform depends on the context; in third person it follows the animated arm pitch.
 * Bounds are built once in the constructor, and the particle material is taken from the fallback
 * model on the first lead update and then reused.
 */
package com.example.cowboylasso.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.client.resources.model.cuboid.ItemTransform;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Vector3f;
import org.joml.Vector3fc;

/** Item model that renders leads with the animated lead renderer. */
public final class LeadItemModel implements ItemModel {
    public static final ItemTransform FIRST_PERSON_TRANSFORM = ItemTransform.NO_TRANSFORM;
    /**
     * Default third-person hold: a 90-degree turn about X with no offset and unit scale.
     */
    public static final ItemTransform THIRD_PERSON_TRANSFORM = new ItemTransform(
            new Vector3f(90.0F, 0.0F, 0.0F), new Vector3f(), new Vector3f(1.0F));
    public static final ItemTransform GUI_TRANSFORM = new ItemTransform(
            new Vector3f(15.0F, -25.0F, -8.0F), new Vector3f(0.0F, -0.08F, 0.0F), new Vector3f(1.05F));
    public static final ItemTransform GROUND_TRANSFORM = new ItemTransform(
            new Vector3f(), new Vector3f(0.0F, 0.125F, 0.0F), new Vector3f(0.5F));
    public static final ItemTransform FIXED_TRANSFORM = new ItemTransform(
            new Vector3f(0.0F, -12.0F, 0.0F), new Vector3f(0.0F, -0.075F, 0.0F), new Vector3f(0.9F));
    public static final ItemTransform HEAD_TRANSFORM = new ItemTransform(
            new Vector3f(0.0F, 180.0F, 0.0F), new Vector3f(0.0F, 0.75F, 0.4375F), new Vector3f(0.75F));
    public static final ItemTransform SHELF_TRANSFORM = new ItemTransform(
            new Vector3f(), new Vector3f(0.0F, -0.05F, 0.0F), new Vector3f(0.7F));

    private final ItemModel fallback;
    private final LeadItemRenderer renderer;
    private Material.Baked particle;
    /**
     * A separate flag, because the picked material can itself be null and must not trigger another
     * lookup.
     */
    private boolean particleResolved;
    private final Vector3fc[] vertices;

    public LeadItemModel(ItemModel fallback) {
        this.fallback = fallback;
        this.renderer = new LeadItemRenderer();
        List<Vector3fc> bounds = new ArrayList<>();
        // Copies each reported vertex into a new vector, so the array does not share objects with
        // the renderer.
        renderer.getExtents(vertex -> bounds.add(new Vector3f(vertex)));
        this.vertices = bounds.toArray(Vector3fc[]::new);
    }

    @Override
    public void update(
            ItemStackRenderState state,
            ItemStack stack,
            ItemModelResolver resolver,
            ItemDisplayContext displayContext,
            ClientLevel world,
            ItemOwner heldItemContext,
            int seed
    ) {
        if (!stack.is(Items.LEAD)) {
            fallback.update(state, stack, resolver, displayContext, world, heldItemContext, seed);
            return;
        }
        // Runs only for the first lead rendered, using that call's context and seed.
        if (!particleResolved) {
            // Take the particle material from the fallback model once.
            ItemStackRenderState original = new ItemStackRenderState();
            fallback.update(original, stack, resolver, displayContext, world, heldItemContext, seed);
            particle = original.pickParticleMaterial(RandomSource.create(seed));
            particleResolved = true;
        }
        HumanoidArm arm = displayContext.leftHand() ? HumanoidArm.LEFT : HumanoidArm.RIGHT;
        // Only first-person and third-person hand contexts sample animation; GUI, ground, frames
        // and others get idle snapshots.
        LivingEntity entity = isHeld(displayContext) && heldItemContext != null
                ? heldItemContext.asLivingEntity()
                : null;
        LeadMotion.Snapshot snapshot = entity == null
                ? LeadMotion.Snapshot.idle(arm == HumanoidArm.LEFT)
                : LeadMotion.sample(entity, arm);
        LeadCastMotion.Snapshot cast = entity == null
                ? LeadCastMotion.Snapshot.idle()
                : LeadCastMotion.sample(entity, arm);

        ItemStackRenderState.LayerRenderState layer = state.newLayer();
        layer.setupSpecialModel(renderer, new LeadItemRenderer.HeldPose(snapshot, cast));
        // The transform is built from the same snapshots as the layer, so the item pitch stays in
        // step with the drawn mesh.
        layer.setItemTransform(displayTransform(displayContext, snapshot, cast));
        layer.setUsesBlockLight(true);
        layer.setParticleMaterial(particle);
        layer.setExtents(() -> vertices);
        layer.setFoilType(stack.hasFoil() ? ItemStackRenderState.FoilType.STANDARD : ItemStackRenderState.FoilType.NONE);
        // The pose changes from frame to frame, so the state is flagged as animated.
        state.setAnimated();
    }

    private static boolean isHeld(ItemDisplayContext context) {
        return context.firstPerson()
                || context == ItemDisplayContext.THIRD_PERSON_LEFT_HAND
                || context == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND;
    }

    private static ItemTransform displayTransform(
            ItemDisplayContext context,
            LeadMotion.Snapshot motion,
            LeadCastMotion.Snapshot cast
    ) {
        return switch (context) {
            case FIRST_PERSON_LEFT_HAND, FIRST_PERSON_RIGHT_HAND -> FIRST_PERSON_TRANSFORM;
            // Only the third-person hands depend on the animation; every other context uses a
            // fixed transform.
            case THIRD_PERSON_LEFT_HAND, THIRD_PERSON_RIGHT_HAND -> thirdPersonTransform(motion, cast);
            case GUI -> GUI_TRANSFORM;
            case GROUND -> GROUND_TRANSFORM;
            case FIXED -> FIXED_TRANSFORM;
            case HEAD -> HEAD_TRANSFORM;
            case ON_SHELF -> SHELF_TRANSFORM;
            case NONE -> ItemTransform.NO_TRANSFORM;
        };
    }

    private static ItemTransform thirdPersonTransform(LeadMotion.Snapshot motion, LeadCastMotion.Snapshot cast) {
        // Idle leads keep the static hold; otherwise follow the animated arm pitch.
        if (motion.engagement() <= 0.0F && motion.preparation() == 0.0F && !cast.active()) {
            return THIRD_PERSON_TRANSFORM;
        }
        float armPitch = LeadCastMotion.thirdPersonPitch(motion, cast);
        // thirdPersonPitch returns radians; for example, -1.6 rad is about -91.67 degrees, giving
        // an item pitch of about -1.67.
        float pitch = 90.0F + (float) Math.toDegrees(armPitch);
        return new ItemTransform(new Vector3f(pitch, 0.0F, 0.0F), new Vector3f(), new Vector3f(1.0F));
    }
}
