// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client.renderer.entity;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.Camera;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    public final Camera camera;
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context(this);
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final AvatarRenderer<AbstractClientPlayer> playerRenderer = new AvatarRenderer<>(context);
    // Types without a registered renderer draw nothing of their own: only their leash.
    private final EntityRenderer<Entity, EntityRenderState> plainRenderer = new EntityRenderer<>(context) {
        @Override
        public EntityRenderState createRenderState() {
            return new EntityRenderState();
        }
    };

    public EntityRenderDispatcher(Camera camera) {
        this.camera = camera;
    }

    /** Renderers are made from EntityRendererRegistry, once per type. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T, ?> getRenderer(T entity) {
        // All players share one renderer here; the game picks a wide or slim model renderer from
        // the player's skin.
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T, ?>) (EntityRenderer<?, ?>) playerRenderer;
        }
        // Renderers are made lazily on first use; the game builds them all when resources reload.
        return (EntityRenderer<? super T, ?>) renderers.computeIfAbsent(entity.getType(), type -> {
            EntityRendererProvider<?> provider = EntityRendererRegistry.get(type);
            return provider == null ? plainRenderer : provider.create(context);
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractClientPlayer> AvatarRenderer<T> getPlayerRenderer(T player) {
        return (AvatarRenderer<T>) playerRenderer;
    }
}
