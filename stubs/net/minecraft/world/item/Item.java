// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Item {
    /** How many ticks a use of this item lasts; 0: it is not held in use. */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        // Always 0 here; Minecraft gives a consumable stack its use time.
        return 0;
    }

    /** Called when the entity lets go of the item before its use ran out. */
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTicks) {
        return false;
    }
}
