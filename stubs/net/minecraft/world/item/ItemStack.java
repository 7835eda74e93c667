// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    private final Item item;
    private int count;

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == Items.AIR || count <= 0; }
    public Item getItem() { return isEmpty() ? Items.AIR : item; }
    public boolean is(Item other) { return getItem() == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void shrink(int amount) { count -= amount; }
    /**
     * Always shrinks in this stub; Minecraft skips this for a player with infinite materials, as
     * in creative.
     */
    public void consume(int amount, LivingEntity entity) { shrink(amount); }
    public ItemStack copy() { return new ItemStack(item, count); }
    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    /** Enchantment glint: the stand-in has no enchantments. */
    public boolean hasFoil() { return false; }

    public void releaseUsing(Level level, LivingEntity entity, int remainingTicks) {
        getItem().releaseUsing(this, level, entity, remainingTicks);
    }
}
