// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.entity;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity implements ItemOwner {
    private final ItemStack[] hands = {ItemStack.EMPTY, ItemStack.EMPTY};
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public float yHeadRot;
    public float yHeadRotO;
    public boolean swinging;
    public InteractionHand swingingArm;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    public ItemStack getItemInHand(InteractionHand hand) { return hands[hand.ordinal()]; }
    public void setItemInHand(InteractionHand hand, ItemStack stack) { hands[hand.ordinal()] = stack; }
    /**
     * Always the right arm in this stub; in Minecraft it depends on the entity, such as a
     * left-handed mob.
     */
    public HumanoidArm getMainArm() { return HumanoidArm.RIGHT; }
    /**
     * Fixed at 1 in this stub; Minecraft derives it from the scale attribute.
     */
    public float getScale() { return 1.0F; }
    public boolean isUsingItem() { return !useItem.isEmpty(); }
    public ItemStack getUseItem() { return useItem; }
    public InteractionHand getUsedItemHand() { return usedHand; }
    public int getUseItemRemainingTicks() { return useItemRemaining; }

    @Override
    public boolean canBeHitByProjectile() { return isAlive(); }

    public int getTicksUsingItem() {
        return isUsingItem() ? useItem.getUseDuration(this) - useItemRemaining : 0;
    }

    public void startUsingItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        int duration = stack.getUseDuration(this);
        if (stack.isEmpty() || isUsingItem() || duration <= 0) {
            return;
        }
        useItem = stack;
        usedHand = hand;
        useItemRemaining = duration;
    }

    public void releaseUsingItem() {
        if (isUsingItem()) {
            useItem.releaseUsing(level(), this, useItemRemaining);
        }
        stopUsingItem();
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
        useItemRemaining = 0;
    }

    public void swing(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
    }

    @Override
    public void tick() {
        super.tick();
        yHeadRotO = yHeadRot;
        yHeadRot = getYRot();
        // When the count reaches zero, this stub only stops use, whereas Minecraft completes it
        // through the item's finishUsingItem.
        if (isUsingItem() && --useItemRemaining <= 0) {
            stopUsingItem();
        }
    }

    @Override
    public void syncFrom(Entity source) {
        super.syncFrom(source);
        LivingEntity living = (LivingEntity) source;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = living.getItemInHand(hand);
            setItemInHand(hand, held == ItemStack.EMPTY ? held : held.copy());
        }
        useItem = living.isUsingItem() ? getItemInHand(living.usedHand) : ItemStack.EMPTY;
        usedHand = living.usedHand;
        useItemRemaining = living.useItemRemaining;
    }
}
