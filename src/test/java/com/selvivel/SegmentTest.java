/*
 * Checks the boss segment and controller with the mod's config applied, in a fresh test game per
 * test that is always stopped afterwards. Each test boots the game through Arena, sets config
 * values, calls setUp to spawn the boss, and then either steps ticks or posts join events by hand.
 * The helpers find every segment in id order so that index 0 acts as the chain's head, and they
 * reach the mod's added segment state through EotsSegmentDuck. Config is changed mid-test to
 * compare the mod's behaviour with the base game's.
 */
package com.selvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.config.EotsConfig;
import com.selvivel.duck.EotsSegmentDuck;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSController;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DAEntities;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;

/** Jobs 2-9: the segment and controller as the mod changes them. */
class SegmentTest {
    /**
     * JUnit gives each test its own empty directory, which is handed to Arena.game.
     */
    @TempDir Path dir;
    Game game;

    @AfterEach
    void stop() {
        // Runs after every test, including failed ones, so a game never outlives its test.
        game.stop();
    }

    static List<EOTSSegment> segments(Game g) {
        // The box spans 10,000 blocks each way, wide enough to catch every segment. Sorting by
        // entity id puts the chain in spawn order, so get(0) is the head and position i matches
        // the chain index checked in headStateReachesFollowers.
        return g.level.getEntitiesOfClass(EOTSSegment.class, new AABB(-1e4, -1e4, -1e4, 1e4, 1e4, 1e4)).stream()
                .sorted(Comparator.comparingInt(Entity::getId)).toList();
    }

    static EotsSegmentDuck duck(EOTSSegment s) {
        // Gives access to the state and controls the mod adds to a segment, such as stage, idle Y,
        // animation and manual mode.
        return EotsSegmentDuck.of(s);
    }

    private void join(Entity e) {
        // Posts the join event straight to the bus so the mod's join handler runs again on an
        // entity already in the level, which lets a test check what a repeated join changes.
        NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, game.level));
    }

    /** Job 2. */
    @Test
    void joinSetsHealthAndAttack() throws Exception {
        // The health option starts the controller at half health, which is why 440.05 is expected
        // before the first join.
        game = Arena.game(dir, "--health", "0.5");
        EotsConfig.SEGMENT_HEALTH.set(40.0);
        EotsConfig.ATTACK_DAMAGE.set(7.0);
        game.setUp();
        EOTSController c = game.controller;
        // Set before setUp, the segment health of 40 feeds the controller's maximum.
        assertEquals(880.1F, c.getMaxHealth(), 1e-3);
        assertEquals(440.05F, c.getHealth(), 1e-2);
        // Before the fight starts, a join restores the controller to full health.
        join(c);
        assertEquals(c.getMaxHealth(), c.getHealth());

        // One tick starts the boss fight. After that a join must keep the current health of 100
        // while the maximum stays the same.
        game.step();
        assertTrue(c.isBossFight());
        c.setHealth(100);
        join(c);
        assertEquals(880.1F, c.getMaxHealth(), 1e-3);
        assertEquals(100F, c.getHealth());

        EOTSSegment full = segments(game).get(0);
        assertEquals(40F, full.getHealth());
        assertEquals(7.0, full.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // A segment that joins already hurt gets the configured maximum of 40 but keeps its own
        // health of 4.
        EOTSSegment hurt = DAEntities.EOTS_SEGMENT.get().create(game.level);
        hurt.setHealth(4);
        game.level.addFreshEntity(hurt);
        assertEquals(40F, hurt.getMaxHealth());
        assertEquals(4F, hurt.getHealth());
        join(full);
        // A second join on the same segment must not add a second skill goal.
        assertEquals(1, full.goalSelector.getAvailableGoals().stream().filter(w -> w.getGoal() instanceof EotsSkillGoal).count());
    }

    /** Job 3. */
    @Test
    void fightHealthFollowsSegmentHealth() throws Exception {
        game = Arena.game(dir);
        EotsConfig.SEGMENT_HEALTH.set(30.0);
        game.setUp();
        game.step();
        // With segment health 30 the fight's maximum is 660, but a controller started while the
        // mod is off keeps the 220 the base game gives it.
        assertEquals(660F, game.controller.getMaxHealth());

        EotsConfig.ENABLED.set(false);
        EOTSController plain = DAEntities.EOTS_CONTROLLER.get().create(game.level);
        game.level.addFreshEntity(plain);
        plain.startBossFight();
        assertEquals(220F, plain.getMaxHealth());
    }

    /** Job 4: anchor Y 64 + idleHeight 20 + randomYOffset (0..6) % 3. */
    @Test
    void idleHeight() throws Exception {
        game = Arena.game(dir, "--creative");
        EotsConfig.IDLE_HEIGHT.set(20);
        EotsConfig.IDLE_HEIGHT_RANDOM.set(2);
        game.setUp();
        // Subtracting 84 (anchor 64 plus idle height 20) leaves only the random extra. With a
        // spread of 2 the extra is 0, 1 or 2, for example offset 5 % 3 = 2 gives an idle Y of 86.
        // Together, the segments must show all three values.
        Set<Integer> extra = segments(game).stream().map(s -> duck(s).selvivel$idleY() - 84).collect(Collectors.toSet());
        assertEquals(Set.of(0, 1, 2), extra);
    }

    /** Job 5. */
    @Test
    void stageThreeSpeed() throws Exception {
        game = Arena.game(dir, "--creative", "--health", "0.2");
        EotsConfig.STAGE_THREE_SPEED_BONUS.set(1.5);
        game.setUp();
        EOTSSegment head = segments(game).get(0);
        assertEquals(1F, head.getGlobalSpeedModifier());
        // The health option of 0.2 puts the fight in stage 3 within 20 ticks, which raises the
        // speed to 1.5.
        Arena.runUntil(game, 20, () -> duck(head).selvivel$getStage() == 3);
        assertEquals(1.5F, head.getGlobalSpeedModifier(), 1e-6);
        // Setting the stage back to 2, or turning the mod off while at stage 3, returns the speed
        // to 1.
        duck(head).selvivel$setStage(2);
        assertEquals(1F, head.getGlobalSpeedModifier());
        duck(head).selvivel$setStage(3);
        EotsConfig.ENABLED.set(false);
        assertEquals(1F, head.getGlobalSpeedModifier());
    }

    /** Job 6. */
    @Test
    void shieldCooldown() throws Exception {
        game = Arena.game(dir, "--players", "2", "--block");
        EotsConfig.SHIELD_COOLDOWN_TICKS.set(123);
        game.setUp();
        game.step();
        EOTSSegment head = segments(game).get(0);
        Player a = game.players.get(0), b = game.players.get(1);
        // Player a blocks with a shield, so hurt returns false, a does not lose health, and the
        // shield's cooldown becomes the configured 123 ticks. With the mod off, player b gets the
        // 1000 ticks this test expects from the base game.
        assertFalse(EotsCombat.hurt(head, a, 1.0));
        assertEquals(123, a.getCooldowns().remaining(Items.SHIELD));
        assertEquals(a.getMaxHealth(), a.getHealth());
        EotsConfig.ENABLED.set(false);
        EotsCombat.hurt(head, b, 1.0);
        assertEquals(1000, b.getCooldowns().remaining(Items.SHIELD));
    }

    /** Job 7. */
    @Test
    void headStateReachesFollowers() throws Exception {
        game = Arena.game(dir, "--creative", "--health", "0.5");
        game.setUp();
        List<EOTSSegment> chain = segments(game);
        EotsSegmentDuck head = duck(chain.get(0));
        game.step();
        // The animation is played on the head only. The next tick must copy it, the stage (2 at
        // half health) and a chain index equal to each segment's id order onto every follower.
        head.selvivel$playAnim(9);
        game.step();
        for (int i = 0; i < chain.size(); i++) {
            EotsSegmentDuck d = duck(chain.get(i));
            assertEquals(9, d.selvivel$getAnimId());
            assertEquals(head.selvivel$getAnimRaw(), d.selvivel$getAnimRaw());
            assertEquals(2, d.selvivel$getStage());
            assertEquals(i, d.selvivel$getChainIndex());
        }
    }

    /** Job 8. */
    @Test
    void airChargeOnlyWhenDisabled() throws Exception {
        game = Arena.game(dir, "--creative");
        game.setUp();
        EOTSSegment head = segments(game).get(0);
        head.setTarget(game.players.get(0));
        // The goal is found by its simple class name because its class isn't imported here.
        Goal charge = head.goalSelector.getAvailableGoals().stream().map(WrappedGoal::getGoal)
                .filter(g -> g.getClass().getSimpleName().equals("EotsAirChargeGoal")).findFirst().orElseThrow();
        // canUse is polled 400 times. While the mod is on, no poll may succeed, and once the mod
        // is off at least one must.
        assertFalse(IntStream.range(0, 400).anyMatch(i -> charge.canUse()));
        EotsConfig.ENABLED.set(false);
        assertTrue(IntStream.range(0, 400).anyMatch(i -> charge.canUse()));
    }

    /** Job 9: a manual head keeps its rotation, and its velocity only drags (x 0.91). */
    @Test
    void manualHeadIgnoresOwnControls() throws Exception {
        game = Arena.game(dir, "--creative");
        game.setUp();
        game.step();
        EOTSSegment head = segments(game).get(0);
        duck(head).selvivel$setManual(true);
        head.setDeltaMovement(0.3, 0, 0);
        head.setYRot(33);
        game.step();
        // In manual mode one tick only scales the velocity by 0.91, so 0.3 becomes 0.273 with no
        // other axis gaining speed, and the yaw of 33 is kept. After manual mode ends, the head's
        // own controls turn it again.
        assertEquals(0.273, head.getDeltaMovement().x, 1e-9);
        assertEquals(0, head.getDeltaMovement().lengthSqr() - 0.273 * 0.273, 1e-9);
        assertEquals(33F, head.getYRot());
        duck(head).selvivel$setManual(false);
        game.step();
        assertNotEquals(33F, head.getYRot());
    }
}
