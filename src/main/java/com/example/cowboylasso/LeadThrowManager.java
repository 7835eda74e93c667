/*
 * Keeps server-side throw state keyed by player UUID: CHARGES holds a swing in progress and ACTIVE
 * holds the lead a player has in flight. begin records a charge when use starts. release turns
 * that charge into a launched ThrownLeadEntity if it still matches and lasted at least
 * MIN_CHARGE_TICKS. tick drops charges and leads whose owner left, changed or became invalid, and
 * clear empties both maps when the server stops. A player can have only one tracked lead, which
 * begin, release and the use callback all check.
 */
package com.example.cowboylasso;

import com.example.cowboylasso.entity.ThrownLeadEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class LeadThrowManager {
    private static final Map<UUID, Charge> CHARGES = new HashMap<>();
    private static final Map<UUID, ThrownLeadEntity> ACTIVE = new HashMap<>();

    private LeadThrowManager() {}

    public static void begin(final ServerPlayer player, final InteractionHand hand) {
        if (getActive(player) != null) {
            return;
        }
        final Charge previous = CHARGES.get(player.getUUID());
        // A repeated begin with the same hand keeps the original charge while it is still valid. A
        // different hand or an invalid old charge is replaced.
        if (previous != null && previous.valid(player) && previous.hand == hand) {
            return;
        }
        // The exact stack object, selected slot and level are captured so valid() can detect a
        // swap or a move mid-charge.
        CHARGES.put(player.getUUID(), new Charge(
                player,
                hand,
                player.getItemInHand(hand),
                player.getInventory().getSelectedSlot(),
                player.level()
        ));
    }

    public static void release(final ServerPlayer player) {
        // The charge is removed before any checks, so every release consumes it even when nothing
        // is thrown.
        final Charge charge = CHARGES.remove(player.getUUID());
        if (charge == null || !charge.valid(player) || getActive(player) != null
                || player.getTicksUsingItem() < LeadBallistics.MIN_CHARGE_TICKS) {
            return;
        }

        final ThrownLeadEntity lead = new ThrownLeadEntity(CowboyLasso.THROWN_LEAD, player.level());
        lead.launch(player, charge.hand, charge.stack, charge.slot, player.getTicksUsingItem());
        // The lead is tracked only if the level accepted the spawn.
        if (player.level().addFreshEntity(lead)) {
            ACTIVE.put(player.getUUID(), lead);
        }
    }

    public static ThrownLeadEntity getActive(final Player player) {
        // Only server players are ever put into these maps, so a client-side player never has an
        // active lead.
        if (player.level().isClientSide()) {
            return null;
        }
        final ThrownLeadEntity lead = ACTIVE.get(player.getUUID());
        // A lead that has been removed is evicted lazily here, so callers see null.
        if (lead != null && lead.isRemoved()) {
            ACTIVE.remove(player.getUUID());
            return null;
        }
        return lead;
    }

    public static void tick(final MinecraftServer server) {
        CHARGES.entrySet().removeIf(entry -> {
            final Charge charge = entry.getValue();
            // A charge is dropped when the player currently online under that UUID is not the
            // recorded object, such as after a disconnect or when a new player instance takes
            // over.
            return server.getPlayerList().getPlayer(entry.getKey()) != charge.owner || !charge.valid(charge.owner);
        });
        ACTIVE.entrySet().removeIf(entry -> {
            final ThrownLeadEntity lead = entry.getValue();
            // A live lead is discarded if its owner is no longer the online player for that UUID
            // or its source is no longer valid. Every lead that ends up removed is then dropped
            // from the map.
            if (!lead.isRemoved()
                    && (server.getPlayerList().getPlayer(entry.getKey()) != lead.getOwner() || !lead.hasValidSource())) {
                lead.discard();
            }
            return lead.isRemoved();
        });
    }

    public static void clear() {
        CHARGES.clear();
        ACTIVE.clear();
    }

    private record Charge(ServerPlayer owner, InteractionHand hand, ItemStack stack, int slot, ServerLevel world) {
        // The charge stays valid only while the same lead stack is held and used in the same slot and level.
        boolean valid(final ServerPlayer player) {
            // Stacks are compared by reference, so splitting, replacing or moving the lead stack,
            // or changing the selected hotbar slot even while using the offhand, ends the charge.
            return player == owner
                    && player.isAlive()
                    && !player.isSpectator()
                    && !player.isRemoved()
                    && player.level() == world
                    && player.isUsingItem()
                    && player.getUsedItemHand() == hand
                    && player.getUseItem() == stack
                    && player.getItemInHand(hand) == stack
                    && stack.is(Items.LEAD)
                    && !stack.isEmpty()
                    && player.getInventory().getSelectedSlot() == slot;
        }
    }
}
