/*
 * Implements a thrown lead that the server launches from its owner's hand, flies outward under
 * manual gravity, and either leashes the first suitable entity it hits or flies back to the hand
 * and disappears. launch must run first on the server, because it fills the source fields that
 * hasValidSource checks on every tick. Owner id, hand, charge, flight ticks and the returning flag
 * live in synced entity data so clients can read them, while the client tick only interpolates.
 * Nothing is saved, so a reloaded copy has no source and is discarded on its first server tick.
 */
package com.example.cowboylasso.entity;

import com.example.cowboylasso.LassoLeashRange;
import com.example.cowboylasso.LeadBallistics;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.InterpolationHandler;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ThrownLeadEntity extends Entity {
    public static final int MIN_CHARGE_TICKS = LeadBallistics.MIN_CHARGE_TICKS;
    public static final int FULL_CHARGE_TICKS = LeadBallistics.FULL_CHARGE_TICKS;
    /**
     * Counts outbound and return ticks together; at 80 the server discards the lead whatever its
     * state.
     */
    public static final int MAX_FLIGHT_TICKS = 80;
    public static final double MAX_RANGE = LeadBallistics.MAX_RANGE;
    public static final double GRAVITY = LeadBallistics.GRAVITY;
    /**
     * Blocks moved per tick while flying back toward the hand.
     */
    public static final double RETURN_SPEED = 1.6;

    /**
     * Synced so client code can see who threw the lead, from which hand, how charged it was and
     * whether it is returning.
     */
    private static final EntityDataAccessor<Integer> OWNER_ID = SynchedEntityData.defineId(ThrownLeadEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> HAND = SynchedEntityData.defineId(ThrownLeadEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> FLIGHT_TICKS = SynchedEntityData.defineId(ThrownLeadEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> CHARGE_TICKS = SynchedEntityData.defineId(ThrownLeadEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Boolean> RETURNING = SynchedEntityData.defineId(ThrownLeadEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * These server-side source fields are neither synced nor saved, and they stay unset until
     * launch.
     */
    private ServerPlayer sourceOwner;
    private ItemStack sourceStack = ItemStack.EMPTY;
    private int sourceSlot;
    private Vec3 launchOrigin = Vec3.ZERO;
    private Vec3 launchVelocity = Vec3.ZERO;
    /**
     * Driven only by the client branch of tick, with an interpolation step count of 1.
     */
    private final InterpolationHandler interpolation = new InterpolationHandler(this, 1);

    public ThrownLeadEntity(EntityType<? extends ThrownLeadEntity> type, Level world) {
        super(type, world);
        // Vanilla gravity is off because tickOutbound subtracts GRAVITY itself after each
        // free-flight step.
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // OWNER_ID starts at -1 and charge starts at the minimum until launch overwrites them.
        builder.define(OWNER_ID, -1)
                .define(HAND, 0)
                .define(FLIGHT_TICKS, 0)
                .define(CHARGE_TICKS, MIN_CHARGE_TICKS)
                .define(RETURNING, false);
    }

    public void launch(ServerPlayer owner, InteractionHand hand, ItemStack stack, int slot, int chargeTicks) {
        this.sourceOwner = owner;
        this.sourceStack = stack;
        this.sourceSlot = slot;
        this.entityData.set(OWNER_ID, owner.getId());
        // Hand is encoded as 0 for main and 1 for off hand, and getHand decodes it the same way.
        this.entityData.set(HAND, hand == InteractionHand.MAIN_HAND ? 0 : 1);
        // A charge below MIN_CHARGE_TICKS is raised to it, so range and velocity never come from a
        // shorter charge.
        this.entityData.set(CHARGE_TICKS, Math.max(MIN_CHARGE_TICKS, chargeTicks));
        this.launchOrigin = handPosition(owner, hand);
        // Reads the clamped synced charge back, so this line must stay after the CHARGE_TICKS
        // write.
        this.launchVelocity = LeadBallistics.launchVelocity(owner.getYRot(), owner.getXRot(), getChargeTicks());
        this.setPos(launchOrigin);
        this.setYRot(owner.getYRot());
        this.setXRot(owner.getXRot());
        this.setDeltaMovement(launchVelocity);
    }

    public int getOwnerId() {
        return this.entityData.get(OWNER_ID);
    }

    public Player getOwner() {
        Entity owner = level().getEntity(getOwnerId());
        // Returns null when the id resolves to no entity or to a non-player.
        return owner instanceof Player player ? player : null;
    }

    public InteractionHand getHand() { return this.entityData.get(HAND) == 0 ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND; }
    public boolean isReturning() { return this.entityData.get(RETURNING); }
    public int getFlightTicks() { return this.entityData.get(FLIGHT_TICKS); }
    public int getChargeTicks() { return this.entityData.get(CHARGE_TICKS); }
    public double getRangeLimit() { return LeadBallistics.chargeRange(getChargeTicks()); }

    public Vec3 getLaunchOrigin() {
        return this.launchOrigin;
    }

    public Vec3 getLaunchVelocity() {
        return this.launchVelocity;
    }

    public static Vec3 handPosition(Player owner, InteractionHand hand) {
        // True when the main arm is right and the main hand is used, or when the main arm is left
        // and the off hand is used; a left-handed owner throwing with the off hand counts as
        // right.
        boolean right = (owner.getMainArm() == HumanoidArm.RIGHT) == (hand == InteractionHand.MAIN_HAND);
        double yaw = Math.toRadians(owner.getYRot());
        double side = right ? 0.24 : -0.24;
        // Moves 0.24 sideways, perpendicular to the yaw, and 0.30 below the eyes; at yaw 0 a right
        // hand sits at eye plus (-0.24, -0.30, 0).
        return owner.getEyePosition().add(-Math.cos(yaw) * side, -0.30, -Math.sin(yaw) * side);
    }

    /**
     * The throw survives only while the owner is alive, not a spectator, in this level and matches
     * the synced id, and still holds this exact stack instance (identity, not equality) in that
     * hand with the same selected slot and a non-empty lead stack; switching items or slots ends
     * it.
     */
    public boolean hasValidSource() {
        return sourceOwner != null
                && !sourceOwner.isRemoved()
                && sourceOwner.isAlive()
                && !sourceOwner.isSpectator()
                && sourceOwner.level() == level()
                && getOwner() == sourceOwner
                && sourceOwner.getItemInHand(getHand()) == sourceStack
                && sourceOwner.getInventory().getSelectedSlot() == sourceSlot
                && sourceStack.is(Items.LEAD)
                && !sourceStack.isEmpty();
    }

    public InterpolationHandler getInterpolation() {
        return this.interpolation;
    }

    @Override
    public void tick() {
        super.tick();

        // Movement, collision and leashing happen only on the server, so the client just smooths
        // the synced position.
        if (level().isClientSide()) {
            this.interpolation.interpolate();
            return;
        }

        // Checked before the increment, so at most 80 server ticks of movement run.
        if (!hasValidSource() || getFlightTicks() >= MAX_FLIGHT_TICKS) {
            discard();
            return;
        }

        this.entityData.set(FLIGHT_TICKS, getFlightTicks() + 1);
        if (isReturning()) {
            tickReturn();
        } else {
            tickOutbound();
        }
    }

    private void tickOutbound() {
        Vec3 from = position();
        Vec3 movement = getDeltaMovement();
        Vec3 intendedEnd = from.add(movement);
        Vec3 currentHand = handPosition(sourceOwner, getHand());
        // Keeps only the part of this tick's step that stays inside both the charge-range sphere
        // around the launch point and the MAX_RANGE sphere around the hand's current position, and
        // the stricter of the two fractions wins; at 0 or below, the lead is already at a limit.
        double allowedFraction = Math.min(
                LeadBallistics.segmentFractionInsideSphere(from, intendedEnd, launchOrigin, getRangeLimit()),
                LeadBallistics.segmentFractionInsideSphere(from, intendedEnd, currentHand, MAX_RANGE));
        if (allowedFraction <= 0.0) {
            beginReturn();
            return;
        }
        Vec3 limitedMovement = movement.scale(allowedFraction);
        Vec3 to = from.add(limitedMovement);
        // An unloaded destination ends the outbound flight instead of moving into it.
        if (!level().isLoaded(BlockPos.containing(to))) {
            beginReturn();
            return;
        }

        // Blocks are tested against their collision shapes with fluids ignored, and a hit shortens
        // the path to the hit point.
        BlockHitResult block = level().clip(new ClipContext(
                from,
                to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                this));
        Vec3 end = block.getType() == HitResult.Type.MISS ? to : block.getLocation();

        // Entities are swept only along the possibly shortened path, in a box grown along the step
        // and inflated by 0.25, with a 0.20 margin; candidates sharing a vehicle with the owner,
        // dead ones, spectators and those that cannot be hit are excluded.
        EntityHitResult entity = ProjectileUtil.getEntityHitResult(
                level(),
                this,
                from,
                end,
                this.getBoundingBox().expandTowards(limitedMovement).inflate(0.25),
                candidate -> !candidate.isPassengerOfSameVehicle(sourceOwner)
                        && candidate.isAlive()
                        && !candidate.isSpectator()
                        && candidate.canBeHitByProjectile(),
                0.20F);
        if (entity != null) {
            // The lead snaps to the hit point first because tryAttach measures range from the
            // current position.
            this.setPos(entity.getLocation());
            if (tryAttach(entity.getEntity())) {
                discard();
            } else {
                beginReturn();
            }
            return;
        }

        this.setPos(end);
        // The small tolerances make a step that ends exactly on a range sphere count as reaching
        // it, so the lead turns back instead of hovering at the edge.
        boolean blockedByRangeOrRope = allowedFraction < 1.0
                || end.distanceToSqr(launchOrigin) >= getRangeLimit() * getRangeLimit() - 1e-09
                || end.distanceToSqr(currentHand) >= MAX_RANGE * MAX_RANGE - 1e-09;
        if (block.getType() != HitResult.Type.MISS || blockedByRangeOrRope) {
            beginReturn();
        } else {
            // Gravity changes the velocity only after a free step, so it takes effect next tick.
            this.setDeltaMovement(movement.add(0.0, -GRAVITY, 0.0));
        }
    }

    /**
     * Rechecks the source, the range from the launch point with a 1e-08 tolerance and
     * LassoLeashRange.canBeCaught, and rejects a target that is not Leashable or whose
     * mayBeLeashed() is true.
     */
    private boolean tryAttach(Entity target) {
        if (!hasValidSource() || !(target instanceof Leashable leashable)
                || leashable.mayBeLeashed()
                || position().distanceToSqr(launchOrigin) > getRangeLimit() * getRangeLimit() + 1e-08
                || !LassoLeashRange.canBeCaught(target, leashable, sourceOwner, position(), handPosition(sourceOwner, getHand()))) {
            return false;
        }

        leashable.setLeashedTo(sourceOwner, true);
        // The leash call may not take effect, so success is confirmed by reading the holder back.
        if (leashable.getLeashHolder() != sourceOwner) {
            return false;
        }

        // The catch is recorded and one lead is used up only after the leash is confirmed.
        LassoLeashRange.markCatch(target, sourceOwner);
        sourceStack.consume(1, sourceOwner);
        return true;
    }

    private void beginReturn() {
        this.entityData.set(RETURNING, true);
        // The velocity is cleared because tickReturn sets its own each tick.
        this.setDeltaMovement(Vec3.ZERO);
    }

    private void tickReturn() {
        Vec3 delta = handPosition(sourceOwner, getHand()).subtract(position());
        // For example, a lead 5 blocks away moves to 3.4, then 1.8, then 0.2, and is discarded on
        // the fourth tick; the return path ignores blocks.
        if (delta.length() <= RETURN_SPEED) {
            discard();
            return;
        }
        Vec3 movement = delta.normalize().scale(RETURN_SPEED);
        this.setDeltaMovement(movement);
        this.setPos(position().add(movement));
    }

    /**
     * Nothing is read or written, so the source fields are lost on reload.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput view) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput view) {
    }

    /**
     * Reports every hit as not taken, so the lead cannot be damaged.
     */
    @Override
    public boolean hurtServer(ServerLevel world, DamageSource source, float amount) {
        return false;
    }
}
