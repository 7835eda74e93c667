/*
 * Gives every entity a long-lead holder UUID, read and written through LassoLeashAccess, and
 * stores it in entity save data under LassoLeashRange.STORAGE_KEY. On save,
 * LassoLeashRange.savedHolder decides what is written, and nothing is written when it returns
 * null. On load, the stored string is parsed and kept only when savedHolder still returns non-null
 * for this entity.
 */
package com.example.cowboylasso.mixin;

import com.example.cowboylasso.LassoLeashAccess;
import com.example.cowboylasso.LassoLeashRange;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Leashable;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class LassoLeashDataMixin implements LassoLeashAccess {
    /**
     * A null value means this entity holds no long-lead holder.
     */
    @Unique
    private UUID cowboyLasso$longLeadHolder;

    @Override
    public UUID cowboyLasso$getLongLeadHolder() {
        return cowboyLasso$longLeadHolder;
    }

    @Override
    public void cowboyLasso$setLongLeadHolder(UUID holder) {
        this.cowboyLasso$longLeadHolder = holder;
    }

    @Inject(method = "saveWithoutId", at = @At("TAIL"))
    private void cowboyLasso$writeLongLead(ValueOutput view, CallbackInfo ci) {
        UUID holder = LassoLeashRange.savedHolder((Entity) (Object) this);
        if (holder != null) {
            view.putString(LassoLeashRange.STORAGE_KEY, holder.toString());
        }
    }

    @Inject(method = "load", at = @At("TAIL"))
    private void cowboyLasso$readLongLead(ValueInput view, CallbackInfo ci) {
        // Cleared first so a reload never keeps an earlier holder, and entities that are not
        // Leashable or whose mayBeLeashed() is false keep null.
        this.cowboyLasso$longLeadHolder = null;
        if (!((Object) this instanceof Leashable leashable) || !leashable.mayBeLeashed()) {
            return;
        }

        // A missing key reads as empty and leaves the holder null.
        String saved = view.getStringOr(LassoLeashRange.STORAGE_KEY, "");
        if (saved.isEmpty()) {
            return;
        }

        try {
            this.cowboyLasso$longLeadHolder = UUID.fromString(saved);
            // The parsed id is stored before savedHolder runs so the check sees this entity with
            // the loaded value in place; a null result discards it.
            if (LassoLeashRange.savedHolder((Entity) (Object) this) == null) {
                this.cowboyLasso$longLeadHolder = null;
            }
        } catch (IllegalArgumentException ignored) {
            // a malformed saved id leaves the holder unset
        }
    }
}
