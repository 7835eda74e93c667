/*
 * Decides whether a thrown lead may catch an entity, and keeps a per-entity marker (the holder's
 * UUID, stored through LassoLeashAccess) that lets a lassoed leash stretch past the normal snap
 * distance. markCatch sets the marker only once the entity is really leashed to that player.
 * savedHolder and snappingDistance honour the marker only while the live or pending leash still
 * points at the same player. beforeAttach wipes it on any attach other than the restore of that
 * player's saved leash. Every method casts to LassoLeashAccess, so the entities passed in must
 * implement it.
 */
package com.example.cowboylasso;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class LassoLeashRange {
    /**
     * With a 25-block maximum range this is 29 blocks, which leaves 4 blocks of slack after a
     * catch at full range before the leash snaps.
     */
    public static final double SNAP_DISTANCE = LeadBallistics.MAX_RANGE + 4.0;
    public static final String STORAGE_KEY = CowboyLasso.MOD_ID + ":long_lead_holder";
    private static final double CATCH_DISTANCE = LeadBallistics.MAX_RANGE;

    private LassoLeashRange() {}

    public static boolean canBeCaught(
            final Entity candidate,
            final Leashable leashable,
            final Player holder,
            final Vec3 projectilePosition,
            final Vec3 handAnchor
    ) {
        // Squared distances avoid a square root, and the 1e-8 tolerance lets a lead exactly 25
        // blocks away (625 squared) still count despite rounding.
        return !candidate.isPassengerOfSameVehicle(holder)
                && leashable.canBeLeashed()
                && projectilePosition.distanceToSqr(handAnchor) <= CATCH_DISTANCE * CATCH_DISTANCE + 1.0E-8;
    }

    public static void markCatch(final Entity candidate, final Player holder) {
        // If the leash did not end up held by this player, the marker is left as it was.
        if (candidate instanceof Leashable leashable && leashable.getLeashHolder() == holder) {
            ((LassoLeashAccess) candidate).cowboyLasso$setLongLeadHolder(holder.getUUID());
        }
    }

    public static void clear(final Entity entity) {
        ((LassoLeashAccess) entity).cowboyLasso$setLongLeadHolder(null);
    }

    // Returns the stored holder only while it still matches the live or pending leash holder.
    public static UUID savedHolder(final Entity entity) {
        final UUID saved = ((LassoLeashAccess) entity).cowboyLasso$getLongLeadHolder();
        if (saved == null || !(entity instanceof Leashable leashable)) {
            return null;
        }
        final Leashable.LeashData data = leashable.getLeashData();
        if (data == null) {
            return null;
        }
        if (data.leashHolder instanceof Player resolved && saved.equals(resolved.getUUID())) {
            return saved;
        }
        // A leash not yet resolved to an entity is matched through the UUID on the left side of
        // its pending info.
        if (data.delayedLeashInfo != null && data.delayedLeashInfo.left().filter(saved::equals).isPresent()) {
            return saved;
        }
        return null;
    }

    /**
     * On the client this always returns the vanilla distance. On the server, a matching marker and
     * a Player holder raise it to at least 29, so if vanilla gave 10 the result is 29.
     */
    public static double snappingDistance(final Leashable leashable) {
        final double vanilla = leashable.leashSnapDistance();
        if (!(leashable instanceof Entity entity) || entity.level().isClientSide()) {
            return vanilla;
        }
        final UUID saved = savedHolder(entity);
        return saved != null && leashable.getLeashHolder() instanceof Player ? Math.max(vanilla, SNAP_DISTANCE) : vanilla;
    }

    // Keeps the long-lead marker only when a saved leash is being restored to the same player.
    public static void beforeAttach(final Entity entity, final Entity source) {
        // The marker is kept only when the attaching player's UUID equals the saved one, no live
        // holder is set yet, and the pending info carries that same UUID. Any other attach clears
        // it, so an ordinary lead does not inherit the long range. Examples are another player, a
        // non-player source, or a re-attach after the leash has resolved.
        final UUID saved = ((LassoLeashAccess) entity).cowboyLasso$getLongLeadHolder();
        final Leashable.LeashData data = ((Leashable) entity).getLeashData();
        final boolean restoringLongLead = saved != null
                && source instanceof Player player
                && saved.equals(player.getUUID())
                && data != null
                && data.leashHolder == null
                && data.delayedLeashInfo != null
                && data.delayedLeashInfo.left().filter(saved::equals).isPresent();
        if (!restoringLongLead) {
            clear(entity);
        }
    }
}
