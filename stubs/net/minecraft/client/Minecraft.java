// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    private static Minecraft instance;
    public ClientLevel level;
    public LocalPlayer player;
    public HitResult hitResult;
    public final Options options = new Options();
    public final GameRenderer gameRenderer;
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private float partialTick;
    private ServerPlayer serverPlayer;

    private Minecraft() {
        Camera camera = new Camera();
        entityRenderDispatcher = new EntityRenderDispatcher(camera);
        gameRenderer = new GameRenderer(this, camera, new ItemInHandRenderer(this, entityRenderDispatcher));
    }

    /** The client, made on first use: after the loader has called the client entrypoint, as in the game. */
    public static Minecraft getInstance() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public DeltaTracker getDeltaTracker() { return runsNormally -> partialTick; }
    public ItemModelResolver getItemModelResolver() { return itemModelResolver; }
    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    /** Host step: the client joins the server's level as the given player. */
    public void join(ServerLevel server, ServerPlayer as) {
        level = new ClientLevel(server);
        level.sync();
        player = (LocalPlayer) level.getEntity(as.getId());
        serverPlayer = as;
        hitResult = null;
    }

    /** Host step, client tick: the entity sync, the client entities' tick, then END_CLIENT_TICK. */
    public void tick() {
        if (level != null) {
            level.sync();
            level.tickEntities();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host step, the use key; an item use that succeeds goes on to the server's player, as the use packet does. */
    public void startUseItem() {
        for (InteractionHand hand : InteractionHand.values()) {
            if (hitResult != null && hitResult.getType() == HitResult.Type.ENTITY) {
                player.swing(hand);
                return;
            }
            if (hitResult != null && hitResult.getType() == HitResult.Type.BLOCK) {
                player.swing(hand);
                gameRenderer.itemInHandRenderer.itemUsed(hand);
                return;
            }
            if (!player.getItemInHand(hand).isEmpty()
                    && UseItemCallback.EVENT.invoker().interact(player, level, hand) == InteractionResult.SUCCESS) {
                serverPlayer.useItem(hand);
                player.swing(hand);
                gameRenderer.itemInHandRenderer.itemUsed(hand);
                return;
            }
        }
    }

    /** Host step, one frame at the given partial tick. */
    public SubmitNodeCollection renderFrame(float partialTick) {
        this.partialTick = partialTick;
        return gameRenderer.render(partialTick);
    }
}
