package com.example.cowboylasso;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.cowboylasso.entity.ThrownLeadEntity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

class ServerJobsTest {
    final LassoWorld world = new LassoWorld();

    @Test
    void startRegistersTheThrownLead() {
        var type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.fromNamespaceAndPath("cowboy_lasso", "thrown_lead"));
        assertNotNull(type);
        assertInstanceOf(ThrownLeadEntity.class, type.create(world.level));
    }

    @Test
    void usingALeadStartsASpinWithACharge() {
        assertEquals(InteractionResult.SUCCESS, world.player.useItem(InteractionHand.MAIN_HAND));
        assertTrue(world.player.isUsingItem());
        assertEquals(72_000, world.player.getUseItemRemainingTicks());
        world.tick(10);
        LeadThrowManager.release(world.player);
        assertNotNull(world.thrown());
    }

    @Test
    void otherItemsAndSpectatorsPass() {
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STICK, 1));
        assertEquals(InteractionResult.PASS, world.player.useItem(InteractionHand.MAIN_HAND));
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LEAD, 1));
        world.player.setGameMode(GameType.SPECTATOR);
        assertEquals(InteractionResult.PASS, world.player.useItem(InteractionHand.MAIN_HAND));
        assertFalse(world.player.isUsingItem());
    }
}
