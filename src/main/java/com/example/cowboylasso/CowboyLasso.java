/*
 * Registers the thrown-lead entity type and hooks server ticks, server shutdown and item use, so
 * that holding use with a lead starts a charge that LeadThrowManager tracks. The use callback
 * ignores other items and spectators and lets a client-side aim check veto the swing. On the
 * server it refuses a new swing while the player's previous lead is still live. Otherwise it
 * starts using the item, and records a charge only for a ServerPlayer. isSpinning reports whether
 * a living player is currently using a lead.
 */
package com.example.cowboylasso;

import com.example.cowboylasso.entity.ThrownLeadEntity;

import java.util.function.Predicate;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;

public final class CowboyLasso implements ModInitializer {
    public static final String MOD_ID = "cowboy_lasso";
    public static final int SPIN_USE_TIME = 72_000;
    private static final ResourceKey<EntityType<?>> THROWN_LEAD_KEY = ResourceKey.create(
            Registries.ENTITY_TYPE,
            Identifier.fromNamespaceAndPath(MOD_ID, "thrown_lead")
    );
    /**
     * The hitbox is a quarter block, position updates go out every tick, and noSave keeps a flying
     * lead out of saved chunks, so it does not survive a reload; it also cannot be summoned by
     * command.
     */
    public static final EntityType<ThrownLeadEntity> THROWN_LEAD = Registry.register(
            BuiltInRegistries.ENTITY_TYPE,
            THROWN_LEAD_KEY,
            EntityType.Builder.of(ThrownLeadEntity::new, MobCategory.MISC)
                    .sized(0.25F, 0.25F)
                    .clientTrackingRange(4)
                    .updateInterval(1)
                    .noSave()
                    .noSummon()
                    .noLootTable()
                    .build(THROWN_LEAD_KEY)
    );

    /**
     * This is only consulted on the client side of the use callback, and the default accepts every
     * player; volatile makes a replacement predicate visible to other threads.
     */
    public static volatile Predicate<Player> clientAimCheck = player -> true;

    @Override
    public void onInitialize() {
        // Runs once per server tick to drop stale charges and discard leads whose owner or source
        // is gone.
        ServerTickEvents.END_SERVER_TICK.register(LeadThrowManager::tick);
        // The manager's maps are static, so they would otherwise keep player and entity references
        // after this server stops.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> LeadThrowManager.clear());
        UseItemCallback.EVENT.register((player, level, hand) -> {
            if (!player.getItemInHand(hand).is(Items.LEAD) || player.isSpectator()) {
                return InteractionResult.PASS;
            }
            if (level.isClientSide() && !clientAimCheck.test(player)) {
                return InteractionResult.PASS;
            }
            // A second swing while a lead is still in flight fails, so no new charge starts until
            // that lead is removed.
            if (!level.isClientSide() && LeadThrowManager.getActive(player) != null) {
                return InteractionResult.FAIL;
            }

            // This begins the hold whose tick count later sets the throw range on release.
            player.startUsingItem(hand);
            if (player instanceof ServerPlayer serverPlayer) {
                LeadThrowManager.begin(serverPlayer, hand);
            }
            return InteractionResult.SUCCESS;
        });
    }

    public static boolean isSpinning(Player player) {
        return player.isAlive() && player.isUsingItem() && player.getUseItem().is(Items.LEAD);
    }
}
