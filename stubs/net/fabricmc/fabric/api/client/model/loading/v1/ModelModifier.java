// Stand-in for Fabric API: only what the mod and the host steps call.
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.client.renderer.item.ItemModel;
import net.minecraft.resources.Identifier;

public final class ModelModifier {
    public static final Identifier WRAP_PHASE = Identifier.fromNamespaceAndPath("fabric", "wrap");

    private ModelModifier() {}

    public interface AfterBakeItem {
        ItemModel modifyModelAfterBake(ItemModel model, Context context);

        record Context(Identifier itemId) {
        }
    }
}
