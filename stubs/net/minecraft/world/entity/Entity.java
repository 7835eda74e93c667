// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final EntityType<?> type;
    private final Level level;
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean removed;
    public double xo;
    public double yo;
    public double zo;
    public float yRotO;
    public float xRotO;
    public int tickCount;
    protected final SynchedEntityData entityData;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {}
    protected void readAdditionalSaveData(ValueInput input) {}
    protected void addAdditionalSaveData(ValueOutput output) {}

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public void tick() {
        // Old position, rotation and tick count are updated inside tick here; in the game the
        // level does this just before calling tick, so an override that skips super leaves them
        // unchanged here.
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Vec3 position() { return position; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }
    // The stand-in has no physics of its own: an entity moves only as its own tick moves it.
    public void setNoGravity(boolean noGravity) {}
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public float getYRot(float partialTick) { return getViewYRot(partialTick); }
    public float getViewYRot(float partialTick) { return yRotO + (yRot - yRotO) * partialTick; }
    public float getViewXRot(float partialTick) { return xRotO + (xRot - xRotO) * partialTick; }
    public boolean isRemoved() { return removed; }
    public void discard() { removed = true; }
    public boolean isAlive() { return !removed; }
    // Only players have a game mode, only living entities are hit; the stand-in has no invisibility and no sneaking.
    public boolean isSpectator() { return false; }
    public boolean isInvisible() { return false; }
    public boolean isCrouching() { return false; }
    public boolean canBeHitByProjectile() { return false; }
    public InterpolationHandler getInterpolation() { return null; }

    // No vehicles in this stand-in: each entity is its own root vehicle.
    public boolean isPassengerOfSameVehicle(Entity other) {
        return this == other;
    }

    public void setPos(Vec3 pos) {
        position = pos;
    }

    /** Places the entity with no movement to interpolate from. */
    public void moveTo(Vec3 pos, float yRot, float xRot) {
        setPos(pos);
        xo = pos.x;
        yo = pos.y;
        zo = pos.z;
        this.yRot = yRotO = yRot;
        this.xRot = xRotO = xRot;
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo, yo, zo).lerp(position, partialTick);
    }

    public double getEyeHeight() { return type.height() * 0.85; }
    public Vec3 getEyePosition() { return position.add(0.0, getEyeHeight(), 0.0); }
    public double distanceTo(Entity other) { return position.distanceTo(other.position); }

    public AABB getBoundingBox() {
        double half = type.width() / 2.0;
        return new AABB(position.x - half, position.y, position.z - half,
                position.x + half, position.y + type.height(), position.z + half);
    }

    public void saveWithoutId(ValueOutput output) {
        // The UUID is saved as a string and the position as separate x, y, z doubles; the game
        // writes a UUID int array and a Pos list, plus motion, rotation and more.
        output.putString("UUID", uuid.toString());
        output.putDouble("x", position.x);
        output.putDouble("y", position.y);
        output.putDouble("z", position.z);
        addAdditionalSaveData(output);
    }

    public void load(ValueInput input) {
        uuid = UUID.fromString(input.getStringOr("UUID", uuid.toString()));
        // Rotation keeps its current value rather than being read from the data, as the game does.
        moveTo(new Vec3(input.getDoubleOr("x", 0.0), input.getDoubleOr("y", 0.0), input.getDoubleOr("z", 0.0)), yRot, xRot);
        readAdditionalSaveData(input);
    }

    /** The host's entity sync: a client copy takes the server entity's state. */
    public void syncFrom(Entity source) {
        InterpolationHandler interpolation = getInterpolation();
        if (interpolation != null) {
            interpolation.interpolateTo(source.position);
        } else {
            setPos(source.position);
        }
        deltaMovement = source.deltaMovement;
        yRot = source.yRot;
        xRot = source.xRot;
        entityData.assignValues(source.entityData);
    }
}
