/*
 * Runs further skills in full through the mod's AI in the test game and checks the damage,
 * movement, entities and FX packets they produce. start() boots a fight with one skill enabled and
 * steps until a head is running it. run() also waits for the skill to finish and checks that its
 * cooldown entry was recorded. Unlike SkillsOneTest, entities are counted live within one fixed
 * box, so counts fall as entities expire.
 */
package com.selvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvivel.ai.EotsBrain;
import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.ai.SkillType;
import com.selvivel.ai.skill.EotsSkill;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleOrb;
import com.selvivel.entity.GaleTornado;
import com.selvivel.fx.FxType;
import com.selvivel.network.FxPacket;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;
import standin.net.Net;

/** Jobs 18-23: each skill, picked by the mod's AI, runs to its end in the stand-in game. */
class SkillsTwoTest {
    /**
     * Box used to count live entities, large enough to hold the arena.
     */
    private static final AABB ALL = new AABB(-500, -100, -500, 500, 400, 500);
    @TempDir Path dir;
    private Game game;
    private ServerPlayer player;
    /**
     * Set by start() and used later to find the skill goal and to compute the attack value.
     */
    private EOTSSegment head;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /** Starts the game with only {@code type} enabled and runs until a head has started it. */
    private EotsBrain start(SkillType type, String health, Runnable config) throws Exception {
        game = Arena.skillFight(dir, type, health, config);
        player = game.players.get(0);
        // One tick spawns the chain, so Arena.head has a head to return.
        game.step();
        head = Arena.head(game.level);
        EotsBrain brain = EotsBrain.of(head);
        Arena.runUntil(game, 100, () -> !brain.activeHeads.isEmpty());
        return brain;
    }

    private EotsBrain run(SkillType type, String health, Runnable config) throws Exception {
        EotsBrain brain = start(type, health, config);
        Arena.runUntil(game, 400, brain.activeHeads::isEmpty);
        // After a skill ends, a ready entry must exist for it. Roar is the exception and must
        // leave none.
        assertEquals(type != SkillType.ROAR, brain.ready.containsKey(type));
        return brain;
    }

    private List<FxPacket> fx(int kind) {
        // Casts every received packet, so it assumes only FxPackets arrive during these tests.
        return Net.received.stream().map(p -> (FxPacket) p).filter(p -> p.kind() == kind).toList();
    }

    private <T extends Entity> int count(Class<T> type) {
        return game.level.getEntitiesOfClass(type, ALL).size();
    }

    private double fromCenter() {
        // Horizontal distance from x 0, z 0. Tests use it to tell whether the player was pulled in
        // or pushed out.
        return Math.hypot(player.getX(), player.getZ());
    }

    @Test
    void galeVolleyOrbsHomeInAndBurst() throws Exception {
        run(SkillType.GALE_VOLLEY, "1", () -> EotsConfig.GALE_VOLLEY_HOMING.set(1.0));
        Arena.runUntil(game, 60, () -> count(GaleOrb.class) == 0);
        List<FxPacket> waves = fx(FxType.SHOCKWAVE);
        // Five orbs each give a small burst of radius 1.6 and a large one of radius 2.7. Exact
        // float compares work because the radii arrive as sent.
        assertEquals(5, waves.stream().filter(w -> w.radius() == 1.6F).count());
        assertEquals(5, waves.stream().filter(w -> w.radius() == 2.7F).count());
        assertTrue(player.getHealth() < 20);
        // The same skill started a second time fires a full volley again.
        EotsSkill skill = SkillType.GALE_VOLLEY.create((EotsSkillGoal) head.goalSelector.getAvailableGoals().stream()
                .map(WrappedGoal::getGoal).filter(EotsSkillGoal.class::isInstance).findFirst().orElseThrow());
        for (int volley = 0; volley < 2; volley++) {
            // A new skill object built from the head's skill goal is started twice, with 120 ticks
            // each time. Ten live orbs means the second start fired a full volley of five again.
            skill.start();
            for (int i = 0; i < 120; i++) skill.tickSkill();
        }
        assertEquals(10, count(GaleOrb.class));
    }

    @Test
    void windLanceSweepsTheTargetOnce() throws Exception {
        run(SkillType.WIND_LANCE, "1", () -> {});
        // Exactly one hit of attack times 1.3 from 20 health means the sweep struck only once.
        assertEquals(20 - EotsCombat.attack(head) * 1.3, player.getHealth(), 1.0E-4);
        assertTrue(fromCenter() > 13 && fromCenter() < 20);
        assertEquals(5, fx(FxType.LINE).size());
        assertEquals(16, fx(FxType.BEAM).size());
        assertEquals(1, fx(FxType.SHAKE).size());
    }

    @Test
    void windPrismWarnsThenZapsUntilItsLifeEnds() throws Exception {
        run(SkillType.WIND_PRISM, "0.5", () -> {});
        assertEquals(4, fx(FxType.CIRCLE).size());
        assertEquals(6, fx(FxType.LINE).size());
        // The warnings (4 circles and 6 lines) do no damage. Damage comes only after the 4 columns
        // and some of the following 52 ticks.
        assertEquals(20, player.getHealth());
        Arena.runUntil(game, 40, () -> fx(FxType.COLUMN).size() == 4);
        assertEquals(6, fx(FxType.BEAM).size());
        for (int i = 0; i < 52; i++) game.step();
        assertTrue(player.getHealth() < 20);
        // Marks where the particle list ends now. Only particles added in the next 20 ticks are
        // checked for sparks, after the prisms' life has run out.
        int seen = game.level.particles.size();
        for (int i = 0; i < 20; i++) game.step();
        assertTrue(game.level.particles.subList(seen, game.level.particles.size()).stream()
                .noneMatch(r -> r.type() == ParticleTypes.ELECTRIC_SPARK));
    }

    @Test
    void shedTornadoesChaseThePlayerUntilTheirLifeEnds() throws Exception {
        run(SkillType.SHED_TORNADO, "0.5", () -> {});
        assertEquals(2, count(GaleTornado.class));
        // Both tornadoes must expire within 230 ticks, after at least one has hurt the player.
        Arena.runUntil(game, 230, () -> count(GaleTornado.class) == 0);
        assertTrue(player.getHealth() < 20);
    }

    @Test
    void stormCollapsePullsInThenSlamsTheArena() throws Exception {
        EotsBrain brain = start(SkillType.STORM_COLLAPSE, "0.2", () -> {});
        // Health 0.2 puts the fight in stage 3, which this skill needs.
        assertEquals(3, brain.stage);
        Arena.runUntil(game, 100, () -> fx(FxType.COLUMN).size() == 1);
        // First the player is pulled within 10 blocks of the centre. When the skill ends, one slam
        // of radius 20 has pushed them beyond 12.
        Arena.runUntil(game, 70, () -> fromCenter() < 10);
        Arena.runUntil(game, 200, brain.activeHeads::isEmpty);
        assertTrue(fromCenter() > 12);
        assertTrue(player.getHealth() < 20);
        assertEquals(List.of(20.0F), fx(FxType.SHOCKWAVE).stream().map(FxPacket::radius).toList());
        assertEquals(2, fx(FxType.CIRCLE).size());
    }

    @Test
    void stageRoarPushesPlayersAway() throws Exception {
        // The roar radius of 30 is the one shockwave radius expected. The roar takes the pending
        // roar for stage 2 and pushes the player out without damage.
        EotsBrain brain = run(SkillType.ROAR, "0.5", () -> EotsConfig.ROAR_RADIUS.set(30.0));
        assertEquals(2, brain.stage);
        assertEquals(0, brain.pendingRoar);
        assertTrue(fromCenter() > 12.5);
        assertEquals(20, player.getHealth());
        assertEquals(List.of(30.0F), fx(FxType.SHOCKWAVE).stream().map(FxPacket::radius).toList());
        assertEquals(1, fx(FxType.SHAKE).size());
    }
}
