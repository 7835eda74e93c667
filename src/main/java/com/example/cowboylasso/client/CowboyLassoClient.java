/*
 * Wires the mod's client side together by registering the thrown-lead renderer, a client aim
 * predicate, a per-tick LeadMotion update, and a wrapper that replaces the vanilla lead item's
 * baked model with LeadItemModel. Every other item model passes through unchanged.
 */
package com.example.cowboylasso.client;

import com.example.cowboylasso.CowboyLasso;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.HitResult;

public final class CowboyLassoClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(CowboyLasso.THROWN_LEAD, ThrownLeadRenderer::new);
        // The predicate allows a cast only when the player has no active cast and the crosshair is
        // on nothing, meaning it is null or a miss.
        CowboyLasso.clientAimCheck = player -> {
            final HitResult crosshair = Minecraft.getInstance().hitResult;
            return !LeadCastMotion.hasActiveCast(player)
                    && (crosshair == null || crosshair.getType() == HitResult.Type.MISS);
        };
        ClientTickEvents.END_CLIENT_TICK.register(LeadMotion::tick);
        ModelLoadingPlugin.register(context -> context.modifyItemModelAfterBake().register(ModelModifier.WRAP_PHASE,
                (model, modelContext) -> modelContext.itemId().equals(Identifier.withDefaultNamespace("lead"))
                        ? new LeadItemModel(model) : model));
    }
}
