// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A level: flat stone below groundTop (blocks settable), entities by id and UUID, game time,
 * and the particles and sounds it was asked for, recorded in order.
 */
public abstract class Level implements BlockGetter {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));

    public record ParticleRecord(ParticleOptions type) {}
    public record SoundRecord(SoundEvent sound) {}

    public final List<ParticleRecord> particles = new ArrayList<>();
    public final List<SoundRecord> sounds = new ArrayList<>();
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Stone fills every y below this, air above, unless a block was set. */
    protected int groundTop = 64;
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, Entity> byUuid = new HashMap<>();
    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    public final RandomSource random;
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.clientSide = clientSide;
        random = RandomSource.create(seed);
    }

    public boolean isClientSide() { return clientSide; }
    public ResourceKey<Level> dimension() { return dimension; }
    public RandomSource getRandom() { return random; }
    public long getGameTime() { return gameTime; }
    public DamageSources damageSources() { return damageSources; }
    public int getGroundTop() { return groundTop; }

    // --- blocks ---
    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        // Positions with no set block read as stone below groundTop and air at or above it, unlike
        // Minecraft, which reads the block from the loaded chunk.
        return (pos.getY() < groundTop ? Blocks.STONE : Blocks.AIR).defaultBlockState();
    }

    /**
     * Flags are ignored and the call always returns true, unlike Minecraft, which uses the flags
     * for neighbour and client updates and returns false outside the build height.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos.immutable(), state);
        return true;
    }

    private boolean solid(int x, int y, int z) {
        BlockPos p = new BlockPos(x, y, z);
        return !getBlockState(p).getCollisionShape(this, p).isEmpty();
    }

    /** Boxes of the solid blocks touching the area. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> out = new ArrayList<>();
        for (int x = Mth.floor(area.minX); x <= Mth.floor(area.maxX); x++)
            for (int y = Mth.floor(area.minY); y <= Mth.floor(area.maxY); y++)
                for (int z = Mth.floor(area.minZ); z <= Mth.floor(area.maxZ); z++)
                    if (solid(x, y, z)) out.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
        return out;
    }

    /** First solid block on the segment from -> to, or a miss at to. */
    public BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        BlockHitResult best = BlockHitResult.miss(to);
        double bestD = Double.MAX_VALUE;
        for (AABB b : getBlockCollisions(new AABB(from, to))) {
            Vec3 at = b.clip(from, to).orElse(null);
            if (at != null && from.distanceToSqr(at) < bestD) {
                bestD = from.distanceToSqr(at);
                best = new BlockHitResult(at, false);
            }
        }
        return best;
    }

    // --- entities ---
    /** Adds the entity unless a listener cancels its EntityJoinLevelEvent. */
    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.containsKey(entity.getId())) return false;
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this)).isCanceled()) return false;
        entities.put(entity.getId(), entity);
        byUuid.put(entity.getUUID(), entity);
        return true;
    }

    /** Called by Entity.remove. */
    public void removeEntity(Entity entity) {
        if (entities.get(entity.getId()) == entity) {
            entities.remove(entity.getId());
            byUuid.remove(entity.getUUID());
        }
    }

    public Collection<Entity> getAllEntities() { return Collections.unmodifiableCollection(entities.values()); }
    @Nullable public Entity getEntity(int id) { return entities.get(id); }
    @Nullable protected Entity getEntityByUuid(UUID uuid) { return byUuid.get(uuid); }

    public List<Entity> getEntities(@Nullable Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (e != except && e.getBoundingBox().intersects(box) && filter.test(e)) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (cls.isInstance(e) && e.getBoundingBox().intersects(box) && filter.test(cls.cast(e))) out.add(cls.cast(e));
        return out;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> cls, AABB box) { return getEntitiesOfClass(cls, box, e -> true); }

    public <T extends Entity> List<T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    public List<? extends Player> players() {
        return entities.values().stream().filter(e -> e instanceof Player).map(e -> (Player) e).toList();
    }

    // --- effects (recorded) ---
    public void addParticle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        // Only the particle type is recorded and nothing is shown; position and speed are dropped,
        // unlike Minecraft's client level, which spawns the particle there.
        particles.add(new ParticleRecord(type));
    }

    public void playSound(@Nullable Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Only the sound event is recorded; the excluded player, position, source, volume and
        // pitch are ignored, unlike Minecraft, which plays the sound to nearby players.
        sounds.add(new SoundRecord(sound));
    }
}
