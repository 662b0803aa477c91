// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    /**
     * What the entity would hit moving by its delta movement this tick: the nearest entity
     * (boxes grown by 0.3) before the first solid block, else that block, else a miss.
     */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Level level = projectile.level();
        Vec3 from = projectile.position(), to = from.add(projectile.getDeltaMovement());
        BlockHitResult block = level.clipBlocks(from, to);
        Vec3 end = block.getLocation();
        Entity best = null;
        Vec3 bestAt = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : level.getEntities(projectile, projectile.getBoundingBox().expandTowards(projectile.getDeltaMovement()).inflate(1.0), filter)) {
            Optional<Vec3> at = e.getBoundingBox().inflate(0.3).clip(from, end);
            if (at.isPresent() && from.distanceToSqr(at.get()) < bestD) {
                best = e;
                bestAt = at.get();
                bestD = from.distanceToSqr(bestAt);
            }
        }
        return best != null ? new EntityHitResult(best, bestAt) : block;
    }

    private ProjectileUtil() {}
}
