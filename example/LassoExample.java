// The example: plays the host's part as the game would (a server with a player holding leads and a mob, then one
// client tick and one frame) and prints what happened. Run it with the loader agent: see the README.
import com.example.cowboylasso.entity.ThrownLeadEntity;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class LassoExample {
    public static void main(String[] args) {
        // One server and its overworld carry the whole run; the client later joins this same level
        // instead of a copy.
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        ServerPlayer player = new ServerPlayer(level);
        // Yaw 0 faces positive z in Minecraft, so the pig placed at z 10 ends up ten blocks
        // straight ahead, and pitch 10 tilts the view a little downward.
        player.moveTo(new Vec3(0.0, 64.0, 0.0), 0.0F, 10.0F);
        // Three leads, so the count printed after the throw shows how many were used.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.LEAD, 3));
        server.getPlayerList().placeNewPlayer(player);
        Mob mob = EntityType.PIG.create(level);
        // Yaw 180 turns the pig to face back toward the player.
        mob.moveTo(new Vec3(0.0, 64.0, 10.0), 180.0F, 0.0F);
        level.addFreshEntity(mob);

        // Starts using the lead; the 20 ticks below keep it in use, and getTicksUsingItem then
        // reports how long it was held.
        System.out.println("use lead: " + player.useItem(InteractionHand.MAIN_HAND));
        for (int tick = 0; tick < 20; tick++) {
            server.tickServer();
        }
        System.out.println("spun for " + player.getTicksUsingItem() + " ticks, release");
        // Releasing ends the use through Item.releaseUsing, where LeadReleaseMixin hands the
        // server player to LeadThrowManager.release.
        player.releaseUsingItem();
        ThrownLeadEntity lead = thrownLead(level);
        System.out.println(lead == null ? "nothing thrown" : "thrown from " + lead.position() + " at " + lead.getDeltaMovement());
        // Ticks until the lead entity is removed, logging its state after each tick; with nothing
        // thrown the body never runs.
        for (int tick = 1; lead != null && !lead.isRemoved(); tick++) {
            server.tickServer();
            System.out.println("  tick " + tick + ": " + (lead.isRemoved() ? "gone" : lead.position() + (lead.isReturning() ? " returning" : "")));
        }
        // Identity comparison: a holder other than the player is printed as that entity, and as
        // null when the mob is free.
        System.out.println("mob leashed to " + (mob.getLeashHolder() == player ? "the player" : mob.getLeashHolder())
                + ", leads left: " + player.getItemInHand(InteractionHand.MAIN_HAND).getCount());

        // From z -10 the player is 20 blocks from the pig's starting z of 10. leashSnapDistance is
        // called directly below, outside tickLeash, so it gives the plain value, while the server
        // tick uses the one wrapped by LassoLeashRangeMixin.
        player.moveTo(new Vec3(0.0, 64.0, -10.0), 0.0F, 10.0F);
        server.tickServer();
        System.out.println("20 blocks away, where a plain leash snaps at " + mob.leashSnapDistance()
                + ": " + (mob.getLeashHolder() == player ? "still leashed" : "snapped"));

        Minecraft client = Minecraft.getInstance();
        client.join(level, player);
        // startUseItem reaches UseItemCallback only when this hit result is neither an entity nor
        // a block hit; otherwise it only swings the hand.
        client.hitResult = new BlockHitResult(player.getEyePosition().add(0.0, 0.0, 5.0), true);
        client.startUseItem();
        // Server and client tick in lockstep, and each client tick first syncs the client entities
        // from the server level.
        for (int tick = 0; tick < 12; tick++) {
            server.tickServer();
            client.tick();
        }
        System.out.println("use key with the crosshair in the air; server player spinning: " + player.isUsingItem());
        // Partial tick 0.5 renders halfway between the last two ticks.
        print("spinning, first person", client.renderFrame(0.5F));
        client.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        print("spinning, third person", client.renderFrame(0.5F));
        System.out.printf("  right arm pitch %.2f rad%n", client.getEntityRenderDispatcher().getPlayerRenderer(client.player).getModel().rightArm.xRot);
        // Releases on the server player; three more ticks let the lead fly before the last frame.
        player.releaseUsingItem();
        for (int tick = 0; tick < 3; tick++) {
            server.tickServer();
            client.tick();
        }
        print("lead in flight, third person", client.renderFrame(0.5F));
        server.stopServer();
    }

    private static void print(String scene, SubmitNodeCollection frame) {
        // Dividing the vertex count by 4 gives a quad count, so a mesh of 24 vertices prints as "6
        // quads".
        System.out.println("client frame, " + scene + ": meshes of " + frame.geometry.stream().map(g -> g.vertices().size() / 4 + " quads").toList()
                + ", " + frame.modelParts.size() + " arm parts, " + frame.leashes.size() + " plain leashes");
    }

    /**
     * Returns the first ThrownLeadEntity in the level's entity order, or null when there is none;
     * if several were thrown, only one is followed.
     */
    private static ThrownLeadEntity thrownLead(ServerLevel level) {
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ThrownLeadEntity lead) {
                return lead;
            }
        }
        return null;
    }
}
