// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.server.level;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

/** The server's overworld: flat stone with its top face at groundTop. */
public class ServerLevel extends Level {
    public ServerLevel(long seed, int groundTop) {
        super(OVERWORLD, false, seed);
        this.groundTop = groundTop;
    }

    @Nullable public Entity getEntity(UUID uuid) { return getEntityByUuid(uuid); }

    @Override
    public List<ServerPlayer> players() {
        return getAllEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    /** Recorded like addParticle. */
    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(new ParticleRecord(type));
        return count;
    }

    /** One game tick: time, every entity (in join order), then LevelTickEvent.Post. */
    public void tick() {
        gameTime++;
        for (Entity e : List.copyOf(getAllEntities())) {
            if (!e.isRemoved()) e.tick();
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
