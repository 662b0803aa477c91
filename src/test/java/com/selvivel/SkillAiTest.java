package com.selvivel;

import static com.selvivel.ai.SkillType.CRESCENT_BLADE;
import static com.selvivel.ai.SkillType.GALE_COIL;
import static com.selvivel.ai.SkillType.SKY_REND;
import static com.selvivel.ai.SkillType.STORM_COLLAPSE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvivel.ai.EotsBrain;
import com.selvivel.ai.SkillType;
import com.selvivel.config.EotsConfig;
import com.selvivel.duck.EotsSegmentDuck;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;
import standin.game.Game;

/** Jobs 10-11: the skill pick and the brains' stages. */
class SkillAiTest {
    @TempDir Path dir;
    Game game;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /** Boots the game; configs are set between this and {@link #setUp()}. */
    private Game start(String... options) throws Exception {
        return game = Arena.game(dir, options);
    }

    /** Sets the game up with players that can't die, spawns the chain and returns its head. */
    private EOTSSegment setUp() throws Exception {
        game.setUp();
        for (Player p : game.players) {
            p.getAttribute(Attributes.MAX_HEALTH).setBaseValue(1000);
            p.setHealth(1000);
        }
        if (game.controller != null) game.step();
        return SegmentTest.segments(game).get(0);
    }

    private long now() {
        return game.level.getGameTime();
    }

    /** Job 10: enabled, weighted, ready, stage-allowed; cooldown from the start; interval after the end. */
    @Test
    void pickRules() throws Exception {
        start("--health", "0.5");
        EotsConfig.STAGE_ROAR.set(false);
        EotsConfig.STAGE_TWO_COOLDOWN_MULTIPLIER.set(0.5);
        EotsConfig.ACTION_INTERVAL.set(40);
        Arena.only(CRESCENT_BLADE);
        CRESCENT_BLADE.config.cooldown.set(30);
        // Melee skills a low start would prefer, each barred by one rule.
        for (SkillType t : List.of(SKY_REND, GALE_COIL, STORM_COLLAPSE)) t.config.weight.set(10);
        SKY_REND.config.enabled.set(false);
        GALE_COIL.config.minStage.set(3);
        STORM_COLLAPSE.config.minStage.set(1);
        EOTSSegment head = setUp();
        EotsBrain brain = EotsBrain.of(head);
        brain.ready.put(STORM_COLLAPSE, Long.MAX_VALUE);

        Arena.runUntil(game, 40, () -> brain.ready.containsKey(CRESCENT_BLADE));
        assertEquals(2, brain.stage);
        assertEquals(now() + 15, brain.ready.get(CRESCENT_BLADE));
        assertEquals(Set.of(CRESCENT_BLADE, STORM_COLLAPSE), brain.ready.keySet());
        assertTrue(EotsSegmentDuck.of(head).selvivel$isManual());

        Arena.runUntil(game, 300, brain.activeHeads::isEmpty);
        assertEquals(now() + 20, brain.nextAction);
        assertFalse(EotsSegmentDuck.of(head).selvivel$isManual());
        long next = brain.nextAction;
        Arena.runUntil(game, 60, () -> !brain.activeHeads.isEmpty());
        assertTrue(now() >= next && now() <= next + 1, now() + " vs " + next);
    }

    /** Job 10: a low start (away from the idle spot) takes melee skills only, or waits when lowMeleeStart is off. */
    @ParameterizedTest
    @ValueSource(booleans = {true, false})
    void lowMeleeStart(boolean low) throws Exception {
        start();
        EotsConfig.LOW_MELEE_START.set(low);
        Arena.only(CRESCENT_BLADE);
        CRESCENT_BLADE.config.weight.set(1000);
        SKY_REND.config.weight.set(1);
        EOTSSegment head = setUp();
        Arena.runUntil(game, 100, () -> !EotsBrain.of(head).activeHeads.isEmpty());
        if (low) {
            assertEquals(Set.of(SKY_REND), EotsBrain.of(head).ready.keySet());
            assertFalse(head.isAroundIdlePos());
        } else {
            assertTrue(head.isAroundIdlePos());
        }
    }

    /** Job 10: no skill while the target is beyond combatRange. */
    @Test
    void combatRange() throws Exception {
        start();
        EotsConfig.COMBAT_RANGE.set(8.0);
        EOTSSegment head = setUp();
        for (int i = 0; i < 100; i++) game.step();
        assertTrue(EotsBrain.of(head).ready.isEmpty());
        EotsConfig.COMBAT_RANGE.set(48.0);
        Arena.runUntil(game, 20, () -> !EotsBrain.of(head).ready.isEmpty());
    }

    /** Job 10: at most maxSkillHeads heads at once, and one big skill at a time. */
    @Test
    void heads() throws Exception {
        start();
        EotsConfig.ACTION_INTERVAL.set(0);
        EotsConfig.MAX_SKILL_HEADS.set(2);
        Arena.only(CRESCENT_BLADE);
        SkillType.GALE_VOLLEY.config.weight.set(10);
        CRESCENT_BLADE.config.cooldown.set(0);
        SkillType.GALE_VOLLEY.config.cooldown.set(0);
        EOTSSegment head = setUp();
        for (int i = 0; i < 2; i++) EOTSSegment.spawnChain(game.level, 5 * i, 80, 5, 1, game.controller);
        EotsBrain brain = EotsBrain.of(head);
        assertEquals(2, maxActive(brain, 200));

        EotsConfig.MAX_SKILL_HEADS.set(3);
        Arena.only(SkillType.SCALE_RAIN);
        SkillType.SCALE_RAIN.config.cooldown.set(0);
        maxActive(brain, 200);
        assertEquals(1, maxActive(brain, 400));
    }

    private int maxActive(EotsBrain brain, int ticks) {
        int max = 0;
        for (int i = 0; i < ticks; i++) {
            game.step();
            max = Math.max(max, brain.activeHeads.size());
        }
        return max;
    }

    /** Job 10: after a melee skill the head lingers meleeLinger ticks (3/4 from stage 3), then goes back to idle. */
    @ParameterizedTest
    @CsvSource({"1.0, 40", "0.2, 30"})
    void meleeLinger(String health, int linger) throws Exception {
        start("--health", health);
        EotsConfig.STAGE_ROAR.set(false);
        EotsConfig.MELEE_LINGER.set(40);
        Arena.only(SKY_REND);
        EOTSSegment head = setUp();
        EotsSegmentDuck duck = EotsSegmentDuck.of(head);
        Arena.runUntil(game, 300, () -> duck.selvivel$getAnimId() == 22);
        long from = now();
        Arena.runUntil(game, 100, EotsBrain.of(head).activeHeads::isEmpty);
        assertTrue(now() - from >= linger && now() - from <= linger + 2, (now() - from) + " ticks");
        assertFalse(duck.selvivel$isManual());
        assertEquals(0, duck.selvivel$getAnimId());
    }

    /** Job 11: stages from the controller's health fraction, never lowered; one roar per new stage. */
    @Test
    void controllerStages() throws Exception {
        start("--health", "0.5");
        Arena.only(SkillType.ROAR);
        EOTSSegment head = setUp();
        EotsBrain brain = EotsBrain.of(head);
        assertEquals(1, roars(brain, 300));
        assertEquals(2, brain.stage);

        EotsConfig.STAGE_ROAR.set(false);
        game.controller.setHealth(game.controller.getMaxHealth() * 0.2F);
        assertEquals(0, roars(brain, 100));
        assertEquals(3, brain.stage);
        game.controller.setHealth(game.controller.getMaxHealth());
        for (int i = 0; i < 30; i++) game.step();
        assertEquals(3, brain.stage);
    }

    /** Counts roars started (a pending roar taken) over the given ticks. */
    private int roars(EotsBrain brain, int ticks) {
        int n = 0;
        for (int i = 0; i < ticks; i++) {
            int pending = brain.pendingRoar;
            game.step();
            if (pending > 0 && brain.pendingRoar == 0) n++;
        }
        return n;
    }

    /** Job 11: a wild body's stage sums its segments against the largest total seen. */
    @Test
    void wildStages() throws Exception {
        start("--wild", "--creative");
        EOTSSegment head = setUp();
        List<EOTSSegment> chain = SegmentTest.segments(game);
        for (int i = 0; i < 20; i++) game.step();
        EotsBrain brain = EotsBrain.of(head);
        assertEquals(1, brain.stage);
        chain.subList(10, 22).forEach(EOTSSegment::discard); // 160 of 352 left
        for (int i = 0; i < 20; i++) game.step();
        assertEquals(2, brain.stage);
        chain.subList(5, 10).forEach(EOTSSegment::discard); // 80 of 352 left
        for (int i = 0; i < 20; i++) game.step();
        assertEquals(3, brain.stage);
    }

    /** Job 11: a brain unseen for over 200 ticks is pruned; the server's stop clears all. */
    @Test
    void brainsPrunedAndCleared() throws Exception {
        start("--creative");
        EOTSSegment head = setUp();
        Arena.runUntil(game, 100, () -> now() % 100 == 0);
        EotsConfig.ENABLED.set(false);
        EotsBrain brain = EotsBrain.of(head);
        for (int i = 0; i < 200; i++) game.step();
        assertSame(brain, EotsBrain.of(head));
        for (int i = 0; i < 300; i++) game.step();
        EotsBrain fresh = EotsBrain.of(head);
        assertNotSame(brain, fresh);
        game.stop();
        game = null;
        assertNotSame(fresh, EotsBrain.of(head));
    }
}
