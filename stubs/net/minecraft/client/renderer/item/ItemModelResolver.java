// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ItemOwner;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    private final Map<Identifier, ItemModel> models = new HashMap<>();

    /** Host step, model bake: each item's plain baked model passes through the after-bake item modifiers, with its id. */
    public ItemModelResolver() {
        Event<ModelModifier.AfterBakeItem> modifiers = new Event<>(listeners -> (model, context) -> {
            for (ModelModifier.AfterBakeItem listener : listeners) {
                model = listener.modifyModelAfterBake(model, context);
            }
            return model;
        });
        ModelLoadingPlugin.PLUGINS.forEach(plugin -> plugin.initialize(() -> modifiers));
        BuiltInRegistries.ITEM.entries().forEach((id, item) -> models.put(id,
                modifiers.invoker().modifyModelAfterBake(plainModel(id), new ModelModifier.AfterBakeItem.Context(id))));
    }

    /** The flat item model: one layer with the item's sprite. */
    private static ItemModel plainModel(Identifier id) {
        // Every item gets a flat sprite at item/ plus its path, whatever its assets say; the game
        // bakes each item's model from its item definition.
        Material.Baked sprite = new Material.Baked(new Material(Identifier.fromNamespaceAndPath(id.namespace(), "item/" + id.path())));
        return (state, stack, resolver, context, level, owner, seed) -> state.newLayer().setParticleMaterial(sprite);
    }

    public ItemModel getItemModel(Identifier id) {
        // An unknown id gives null here; the game falls back to its missing-item model.
        return models.get(id);
    }

    public void updateForTopItem(ItemStackRenderState state, ItemStack stack, ItemDisplayContext context,
            ClientLevel level, ItemOwner owner, int seed) {
        state.clear();
        state.displayContext = context;
        if (!stack.isEmpty()) {
            getItemModel(BuiltInRegistries.ITEM.getKey(stack.getItem())).update(state, stack, this, context, level, owner, seed);
        }
    }
}
