/*
 * Calls EotsCombat's static helpers on a set-up game and checks their results. It checks which
 * entities count as enemies and valid targets, how push and pull set a player's velocity under
 * knockback resistance and the config caps, and where groundY finds ground. Config values are set
 * between Arena.game and setUp.
 */
package com.selvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvivel.ai.EotsCombat;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.EotsEntities;
import com.selvivel.entity.GaleOrb;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;

/** Job 25: EotsCombat's targets, knockback, pull and ground search. */
class CombatTest {
    @TempDir Path dir;
    Game game;

    @AfterEach
    void stop() {
        game.stop();
    }

    /**
     * Each component is compared within 1e-9, so rounding in the normalizing math does not fail
     * the check.
     */
    private void assertVec(double x, double y, double z, Vec3 v) {
        assertEquals(x, v.x, 1e-9);
        assertEquals(y, v.y, 1e-9);
        assertEquals(z, v.z, 1e-9);
    }

    @Test
    void targets() throws Exception {
        // Four players; three are ruled out below in different ways: creative, spectator and dead.
        game = Arena.game(dir, "--players", "4");
        game.setUp();
        game.step();
        List<ServerPlayer> p = game.players;
        p.get(1).setGameMode(GameType.CREATIVE);
        p.get(2).setGameMode(GameType.SPECTATOR);
        p.get(3).setHealth(0);
        GaleOrb orb = EotsEntities.GALE_ORB.get().create(game.level);
        game.level.addFreshEntity(orb);
        // Only the survival player with health left is listed as an enemy within 100 blocks of the
        // origin.
        assertEquals(List.of(p.get(0)), EotsCombat.enemies(game.level, Vec3.ZERO, 100));
        // The boss controller, a boss segment and the mod's own orb are each rejected as targets.
        assertFalse(EotsCombat.isValidTarget(game.controller));
        assertFalse(EotsCombat.isValidTarget(SegmentTest.segments(game).get(0)));
        assertFalse(EotsCombat.isValidTarget(orb));
    }

    @Test
    void pushPullAndGround() throws Exception {
        game = Arena.game(dir);
        // Both are set before setUp; the push checks below depend on them.
        EotsConfig.KNOCKBACK_MULTIPLIER.set(0.8);
        EotsConfig.MAX_LAUNCH_VELOCITY.set(0.3);
        game.setUp();
        LivingEntity p = game.players.get(0);
        p.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(0.5);
        // ratio (1 - 0.5) * 0.8 = 0.4; the horizontal direction is normalized.
        EotsCombat.push(p, new Vec3(3, 5, 4), 1.0, 0.5);
        // Worked numbers: direction (3, 4) normalizes horizontally to (0.6, 0.8). Times strength
        // 1.0 and ratio 0.4 that gives 0.24 and 0.32, and the vertical 0.5 times 0.4 gives 0.2.
        assertVec(0.24, 0.2, 0.32, p.getDeltaMovement());
        assertTrue(p.hurtMarked);
        // A zero direction leaves x and z as they were; the vertical 2.0 times 0.4 would give 0.8
        // but is held to MAX_LAUNCH_VELOCITY 0.3.
        EotsCombat.push(p, Vec3.ZERO, 0, 2.0);
        assertVec(0.24, 0.3, 0.32, p.getDeltaMovement());

        p.setDeltaMovement(Vec3.ZERO);
        // The pull toward a point 4 up and 3 along z comes out purely along z at 0.5, with the
        // height of the offset dropped.
        EotsCombat.pull(p, p.position().add(0, 4, 3), 1.0, true);
        assertVec(0, 0, 0.5, p.getDeltaMovement());
        // This pull, toward a point 0.3 away with the flag false, leaves the velocity as it was.
        EotsCombat.pull(p, p.position().add(0.3, 0, 0), 1.0, false);
        assertVec(0, 0, 0.5, p.getDeltaMovement());
        // With full knockback resistance, neither push nor pull changes the velocity.
        p.getAttribute(Attributes.KNOCKBACK_RESISTANCE).setBaseValue(1.0);
        EotsCombat.push(p, new Vec3(1, 0, 0), 1.0, 1.0);
        EotsCombat.pull(p, p.position().add(5, 0, 0), 1.0, false);
        assertVec(0, 0, 0.5, p.getDeltaMovement());

        Level level = game.level;
        assertEquals(64.0, EotsCombat.groundY(level, 0, 126.5, 0));
        assertEquals(107.5, EotsCombat.groundY(level, 0, 127.5, 0));
        // A stone block at y 70 under the start point makes groundY return 71.0, the top face of
        // that block.
        level.setBlock(new BlockPos(0, 70, 0), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(71.0, EotsCombat.groundY(level, 0.5, 80, 0.5));
    }
}
