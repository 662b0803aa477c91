// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerEntity;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    public enum RemovalReason { KILLED, DISCARDED }

    private final EntityType<?> type;
    private final Level level;
    private int id;
    private UUID uuid;
    protected final RandomSource random;
    protected final SynchedEntityData entityData;
    public int tickCount;
    public boolean hasImpulse, hurtMarked, horizontalCollision, verticalCollision, noPhysics;
    protected boolean onGround;
    private boolean noGravity, invisible;
    public double xo, yo, zo;
    public float yRotO, xRotO;
    private float yRot, xRot;
    private Vec3 position = Vec3.ZERO, deltaMovement = Vec3.ZERO;
    private AABB bb;
    private RemovalReason removalReason;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Client copies take their id from the packet, so server ids don't depend on the client.
        if (level == null || !level.isClientSide()) id = NEXT_ID.incrementAndGet();
        // This stub seeds the random from the level's random; Minecraft's Entity creates its
        // RandomSource unseeded.
        random = RandomSource.create(level != null ? level.getRandom().nextLong() : System.nanoTime());
        uuid = new UUID(random.nextLong(), random.nextLong());
        setPos(0, 0, 0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(CompoundTag tag);
    protected abstract void addAdditionalSaveData(CompoundTag tag);


    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public RandomSource getRandom() { return random; }
    public SynchedEntityData getEntityData() { return entityData; }
    public DamageSources damageSources() { return level.damageSources(); }

    public void tick() { baseTick(); }

    public void baseTick() {
        // This only stores the previous position and rotation and counts the tick; Minecraft's
        // baseTick also handles fire, fluids and portals.
        xo = getX(); yo = getY(); zo = getZ();
        yRotO = yRot; xRotO = xRot;
        tickCount++;
    }

    // --- position, motion, rotation ---
    public Vec3 position() { return position; }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }
    public void setPos(Vec3 p) { setPos(p.x, p.y, p.z); }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        float w = getBbWidth() / 2;
        bb = new AABB(x - w, y, z - w, x + w, y + getBbHeight(), z + w);
    }

    /** Places the entity without interpolation from its last position. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = x; yo = y; zo = z;
        setYRot(yRot); setXRot(xRot);
        yRotO = yRot; xRotO = xRot;
    }

    public AABB getBoundingBox() { return bb; }
    public float getBbWidth() { return type.getWidth(); }
    public float getBbHeight() { return type.getHeight(); }
    public float getEyeHeight() { return getBbHeight() * 0.85F; }
    public Vec3 getEyePosition() { return position.add(0, getEyeHeight(), 0); }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void setDeltaMovement(Vec3 v) { deltaMovement = v; }
    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }
    public float getYRot() { return yRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public float getXRot() { return xRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void setYHeadRot(float yHeadRot) {}
    public boolean onGround() { return onGround; }
    public boolean isNoGravity() { return noGravity; }
    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    /** Unit vector of the view direction; yaw 0 faces +z, negative pitch looks up. */
    public Vec3 getLookAngle() {
        float pitch = xRot * Mth.DEG_TO_RAD, yaw = -yRot * Mth.DEG_TO_RAD;
        double c = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * c, -Math.sin(pitch), Math.cos(yaw) * c);
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public double distanceToSqr(Entity e) { return distanceToSqr(e.position()); }
    public float distanceTo(Entity e) { return (float) Math.sqrt(distanceToSqr(e)); }

    /** Moves by d, stopped by solid blocks axis by axis (y, x, z); sets the collision flags. */
    public void move(MoverType type, Vec3 d) {
        if (noPhysics) {
            setPos(position.add(d));
            horizontalCollision = verticalCollision = false;
            return;
        }
        // Only block boxes clip the motion here, and x always goes before z with no step-up;
        // Minecraft also collides with the world border, orders x and z by size and lets entities
        // with a step height climb.
        AABB box = bb;
        List<AABB> solids = level.getBlockCollisions(box.expandTowards(d));
        double dy = d.y, dx, dz;
        for (AABB b : solids) dy = clip(b, box, dy, 1);
        box = box.move(0, dy, 0);
        dx = d.x;
        for (AABB b : solids) dx = clip(b, box, dx, 0);
        box = box.move(dx, 0, 0);
        dz = d.z;
        for (AABB b : solids) dz = clip(b, box, dz, 2);
        horizontalCollision = dx != d.x || dz != d.z;
        verticalCollision = dy != d.y;
        onGround = verticalCollision && d.y < 0;
        setPos(getX() + dx, getY() + dy, getZ() + dz);
        Vec3 v = deltaMovement;
        setDeltaMovement(dx != d.x ? 0 : v.x, dy != d.y ? 0 : v.y, dz != d.z ? 0 : v.z);
    }

    private static double lo(AABB b, int a) { return a == 0 ? b.minX : a == 1 ? b.minY : b.minZ; }
    private static double hi(AABB b, int a) { return a == 0 ? b.maxX : a == 1 ? b.maxY : b.maxZ; }

    /** How far box may move by d along axis a before touching the solid s. */
    private static double clip(AABB s, AABB box, double d, int a) {
        for (int o = 0; o < 3; o++) {
            if (o != a && (hi(s, o) <= lo(box, o) + 1.0E-7 || lo(s, o) >= hi(box, o) - 1.0E-7)) return d;
        }
        if (d > 0 && lo(s, a) >= hi(box, a) - 1.0E-7) return Math.min(d, lo(s, a) - hi(box, a));
        if (d < 0 && hi(s, a) <= lo(box, a) + 1.0E-7) return Math.max(d, hi(s, a) - lo(box, a));
        return d;
    }

    // --- state ---
    public boolean isAlive() { return !isRemoved(); }
    public boolean isRemoved() { return removalReason != null; }
    public void discard() { remove(RemovalReason.DISCARDED); }

    public void remove(RemovalReason reason) {
        if (removalReason == null) {
            removalReason = reason;
            if (level != null) level.removeEntity(this);
        }
    }

    public boolean isInvisible() { return invisible; }
    public void setInvisible(boolean invisible) { this.invisible = invisible; }
    public boolean isSpectator() { return false; }
    public boolean isPickable() { return false; }
    public boolean isPushable() { return false; }
    public boolean hurt(DamageSource source, float amount) { return false; }

    // --- saving and client copies ---
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Separate PosX/PosY/PosZ, MotionX/MotionY/MotionZ and Yaw/Pitch keys are written here;
        // Minecraft writes the list tags Pos, Motion and Rotation, so saves from one don't load in
        // the other.
        tag.putDouble("PosX", getX()); tag.putDouble("PosY", getY()); tag.putDouble("PosZ", getZ());
        tag.putDouble("MotionX", deltaMovement.x); tag.putDouble("MotionY", deltaMovement.y); tag.putDouble("MotionZ", deltaMovement.z);
        tag.putFloat("Yaw", yRot); tag.putFloat("Pitch", xRot);
        tag.putBoolean("OnGround", onGround); tag.putBoolean("NoGravity", noGravity);
        tag.putInt("Age", tickCount);
        tag.putUUID("UUID", uuid);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        moveTo(tag.getDouble("PosX"), tag.getDouble("PosY"), tag.getDouble("PosZ"), tag.getFloat("Yaw"), tag.getFloat("Pitch"));
        setDeltaMovement(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        onGround = tag.getBoolean("OnGround");
        noGravity = tag.getBoolean("NoGravity");
        tickCount = tag.getInt("Age");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        readAdditionalSaveData(tag);
    }

    public Packet<ClientGamePacketListener> getAddEntityPacket(ServerEntity serverEntity) {
        return new ClientboundAddEntityPacket(this, serverEntity);
    }

    public void recreateFromPacket(ClientboundAddEntityPacket p) {
        setId(p.id);
        setUUID(p.uuid);
        moveTo(p.x, p.y, p.z, p.yRot, p.xRot);
        setDeltaMovement(p.velocity);
    }

    @Override public String toString() { return type + "#" + id + position; }
}
