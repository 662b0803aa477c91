/*
 * Runs single skills from start to finish through the mod's own AI and checks what each leaves
 * behind: damage, knockback, spawned entities and the FX packets sent. run() boots a fight with
 * one skill enabled, then steps until the brain has picked that skill and no head is active. On
 * every tick it calls record(), which keeps every entity ever seen and the player's highest Y, so
 * entities removed before the checks still count. Assertions then read those records, the received
 * FxPackets and the player's health.
 */
package com.selvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvivel.ai.EotsBrain;
import com.selvivel.ai.SkillType;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleCrescent;
import com.selvivel.entity.GaleOrb;
import com.selvivel.entity.GaleShard;
import com.selvivel.fx.FxType;
import com.selvivel.network.FxPacket;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;
import standin.net.Net;

/** Jobs 12-17: each skill, picked by the mod's AI, runs to its end and does what its code says. */
class SkillsOneTest {
    @TempDir Path dir;
    /**
     * The player is the first one the fight creates, and it is the target whose health, position
     * and peak height are checked.
     */
    private Game game;
    private ServerPlayer player;
    /**
     * Entities keyed by id. putIfAbsent keeps the first object seen, so projectiles that have
     * since despawned can still be counted.
     */
    private final Map<Integer, Entity> seen = new HashMap<>();
    /**
     * Highest player Y over all recorded ticks, used to detect a launch.
     */
    private double peakY;

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    /** Starts a fight at {@code health} with only {@code type} enabled and runs it until that skill's goal has stopped. */
    private void run(SkillType type, String health, Runnable config) throws Exception {
        game = Arena.skillFight(dir, type, health, () -> {
            config.run();
            // Applied after the test's own config. The long action interval keeps a second skill
            // from starting before run() finishes.
            EotsConfig.ACTION_INTERVAL.set(1000);
        });
        player = game.players.get(0);
        // A one-element array lets the lambda store the brain once the head exists.
        EotsBrain[] brain = new EotsBrain[1];
        // First wait, up to 200 ticks: the head exists and the skill's entry in ready shows it was
        // picked. Second wait, up to 300 ticks: no head is still running a skill.
        Arena.runUntil(game, 200, () -> record() && (brain[0] = brain()) != null && brain[0].ready.containsKey(type));
        Arena.runUntil(game, 300, () -> record() && brain[0].activeHeads.isEmpty());
    }

    private EotsBrain brain() {
        EOTSSegment head = Arena.head(game.level);
        // Before the chain spawns there is no head, so null tells the wait loop to keep stepping.
        return head == null ? null : EotsBrain.of(head);
    }

    private boolean record() {
        game.level.getAllEntities().forEach(e -> seen.putIfAbsent(e.getId(), e));
        peakY = Math.max(peakY, player.getY());
        // Always returns true so it can lead an && chain and record on every tick the wait loop
        // checks.
        return true;
    }

    private long seen(Class<?> type) {
        return seen.values().stream().filter(type::isInstance).count();
    }

    private long fx(int kind) {
        // Counts every FX packet of the given kind received so far, for example FxType.LINE.
        return Net.received.stream().filter(p -> p instanceof FxPacket f && f.kind() == kind).count();
    }

    /** Health the player lost is at least one hit of the skill's multiplier. */
    private void hurtBy(double multiplier) {
        double lost = player.getMaxHealth() - player.getHealth();
        // For example, attack 7 times multiplier 1.5 needs at least 10.5 lost. The 1e-3 allows for
        // float rounding.
        assertTrue(lost >= EotsConfig.ATTACK_DAMAGE.get() * multiplier - 1e-3, "lost " + lost);
    }

    private double pushedBy(Vec3 at) {
        // Places the player at the point, standing still, so any horizontal speed after one tick
        // comes from the effect there.
        player.moveTo(at.x, at.y, at.z, 0, 0);
        player.setDeltaMovement(Vec3.ZERO);
        game.step();
        return Math.hypot(player.getDeltaMovement().x, player.getDeltaMovement().z);
    }

    @Test
    void skyRendDivesImpalesAndLeavesAWake() throws Exception {
        run(SkillType.SKY_REND, "0.4", () -> {});
        hurtBy(EotsConfig.SKY_REND.damageMultiplier.get());
        assertTrue(player.position().distanceTo(new Vec3(12, 64, 0)) > 3, "knocked back");
        // Only one LINE packet is the telegraph. The second, the wake, is sent at stage 2, which
        // health 0.4 gives.
        assertEquals(2, fx(FxType.LINE), "telegraph and, at stage 2, the wake");
        assertEquals(1, fx(FxType.SHOCKWAVE));
        assertTrue(game.level.particles.stream().anyMatch(p -> p.type() instanceof BlockParticleOption), "debris");
        // The last LINE packet is the wake. Its a, b and c values are used as the point to stand
        // on, 0.05 below b.
        FxPacket wake = (FxPacket) Net.received.stream()
                .filter(p -> p instanceof FxPacket f && f.kind() == FxType.LINE).reduce((a, b) -> b).get();
        assertTrue(pushedBy(new Vec3(wake.a(), wake.b() - 0.05, wake.c())) > 0.05, "the wake pushes sideways");
    }

    @Test
    void shatterCrystalFiresOneOrbPerStageThatBurstIntoShards() throws Exception {
        run(SkillType.SHATTER_CRYSTAL, "0.4", () -> {});
        // One orb per stage, so two at stage 2. Each orb bursts into the shard count plus 2
        // shards, which is why the final count doubles that figure.
        assertEquals(2, seen(GaleOrb.class));
        assertEquals(2, fx(FxType.SHAKE));
        hurtBy(EotsConfig.SHATTER_CRYSTAL.damageMultiplier.get());
        // Waits until every recorded orb has been removed, so all bursts have happened before the
        // shards are counted.
        Arena.runUntil(game, 60, () -> record() && seen.values().stream().noneMatch(e -> e instanceof GaleOrb && !e.isRemoved()));
        assertEquals(2 * (EotsConfig.SHATTER_SHARD_COUNT.get() + 2), seen(GaleShard.class));
    }

    @Test
    void galeCoilRingsTheTargetAndBlastsIt() throws Exception {
        run(SkillType.GALE_COIL, "1.0", () -> {});
        assertEquals(2, fx(FxType.CIRCLE));
        assertEquals(1, fx(FxType.SHOCKWAVE));
        assertEquals(1, fx(FxType.COLUMN));
        hurtBy(EotsConfig.GALE_COIL.damageMultiplier.get());
        assertTrue(peakY > 64.5, "launched, peak " + peakY);
    }

    @Test
    void crescentBladeFiresTwoTelegraphedVolleysAtStageTwo() throws Exception {
        run(SkillType.CRESCENT_BLADE, "0.4", () -> {});
        int blades = 2 * EotsConfig.CRESCENT_COUNT.get();
        assertEquals(blades, fx(FxType.LINE));
        assertEquals(blades, seen(GaleCrescent.class));
        hurtBy(EotsConfig.CRESCENT_BLADE.damageMultiplier.get());
    }

    @Test
    void serpentTrailMarksBurstAfterTheirDelay() throws Exception {
        run(SkillType.SERPENT_TRAIL, "1.0", () -> EotsConfig.SERPENT_TRAIL_RADIUS.set(8.0));
        // Marks are dropped every 3 ticks over a 36-tick pass, counting the first tick: 36 / 3 + 1
        // = 13 circles.
        assertEquals(36 / 3 + 1, fx(FxType.CIRCLE), "a mark every 3 pass ticks");
        assertTrue(fx(FxType.COLUMN) < fx(FxType.CIRCLE), "late marks still wait");
        // Marks dropped late are still waiting when the skill ends. Stepping up to the trail delay
        // lets each of them burst, giving one column per circle.
        Arena.runUntil(game, EotsConfig.SERPENT_TRAIL_DELAY.get(), () -> record() && fx(FxType.COLUMN) == fx(FxType.CIRCLE));
        hurtBy(EotsConfig.SERPENT_TRAIL.damageMultiplier.get());
        assertTrue(peakY > 64.3, "launched, peak " + peakY);
    }

    @Test
    void scaleRainDropsMarkedImpactsInWaves() throws Exception {
        run(SkillType.SCALE_RAIN, "1.0", () -> {});
        // Each wave drops one mark plus the extra marks, for example 3 waves with 2 extra give 9
        // marks. Each mark must also show up as one shockwave and one shard.
        int marks = EotsConfig.SCALE_RAIN_WAVES.get() * (1 + EotsConfig.SCALE_RAIN_EXTRA_MARKS.get());
        assertEquals(marks, fx(FxType.CIRCLE));
        assertEquals(marks, fx(FxType.SHOCKWAVE), "every impact went off before the skill ended");
        assertEquals(marks, seen(GaleShard.class), "one falling lance per mark");
        hurtBy(EotsConfig.SCALE_RAIN.damageMultiplier.get());
    }
}
