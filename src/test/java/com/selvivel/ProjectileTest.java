/*
 * Spawns each of the four projectiles, owned by the boss controller, near a player who starts at
 * 20 health. It then steps the game and reads health, positions, entity counts and lifetimes.
 * Damage is read as the drop from 20 (a 4-damage orb leaves 16), and shards() counts GaleShards in
 * a large box to see what an orb leaves behind. The last test saves, reloads and saves each
 * projectile again to check that its spawn values survive.
 */
package com.selvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvivel.entity.GaleCrescent;
import com.selvivel.entity.GaleOrb;
import com.selvivel.entity.GaleShard;
import com.selvivel.entity.GaleTornado;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.game.Game;

/** Job 24: the four projectiles fly, hit, burst and save in a game level. */
class ProjectileTest {
    @TempDir Path dir;
    Game game;
    ServerLevel level;
    ServerPlayer player;
    LivingEntity boss;

    /** The player stands 40 blocks from the idle controller, too far to start the fight. */
    private void start(String players) throws Exception {
        game = Arena.game(dir, "--players", players);
        game.setUp();
        level = game.level;
        boss = game.controller;
        player = game.players.get(0);
        // Moves the player after setUp has placed everyone; y 64 is the ground top that later
        // checks compare against.
        player.moveTo(40, 64, 0, 0, 0);
    }

    @AfterEach
    void stop() {
        if (game != null) game.stop();
    }

    private Vec3 at(double dx, double dy, double dz) {
        return player.position().add(dx, dy, dz);
    }

    private void step(int n) {
        for (int i = 0; i < n; i++) game.step();
    }

    /**
     * Counts every GaleShard within 1000 blocks in x and z and between y 0 and 200.
     */
    private int shards() {
        return level.getEntitiesOfClass(GaleShard.class, new AABB(-1e3, 0, -1e3, 1e3, 200, 1e3)).size();
    }

    @Test
    void orbBurstsOnHitOrAfter50TicksAndHomes() throws Exception {
        start("1");
        // Damage 4 with 8 shards of 2 damage, launched 6 blocks west of the player at 0.5 a tick;
        // health 20 drops to 16.
        GaleOrb hit = GaleOrb.spawn(level, boss, at(-6, 1, 0), new Vec3(0.5, 0, 0), 4, 2, 8);
        Arena.runUntil(game, 40, () -> !hit.isAlive());
        assertEquals(16, player.getHealth());
        // No shard is left 30 steps after the direct hit.
        step(30);
        assertEquals(0, shards());

        // Launched sideways it would miss; homing turns it onto the player. No shards.
        GaleOrb homing = GaleOrb.spawnHoming(level, boss, at(-8, 1, 0), new Vec3(0, 0, 0.5), 3, player, 0.3);
        Arena.runUntil(game, 45, () -> !homing.isAlive());
        // 16 minus the homing orb's 3 gives 13.
        assertEquals(13, player.getHealth());
        assertEquals(0, shards());

        // Twenty blocks up with nothing to hit, the orb lives through 49 steps, bursts on the 50th
        // and leaves its 5 shards.
        GaleOrb air = GaleOrb.spawn(level, boss, at(0, 20, 0), new Vec3(0, 0, 0.1), 4, 2, 5);
        step(49);
        assertTrue(air.isAlive());
        step(1);
        assertFalse(air.isAlive());
        assertEquals(5, shards());
    }

    @Test
    void shardHitsFirstTargetBreaksOnGroundAndExpires() throws Exception {
        start("2");
        // The second player stands 4 blocks further along x, on the shard's path behind the first
        // player.
        ServerPlayer second = game.players.get(1);
        second.moveTo(44, 64, 0, 0, 0);
        GaleShard hit = GaleShard.spawn(level, boss, at(-4, 1, 0), new Vec3(0.8, 0, 0), 3, 30);
        Arena.runUntil(game, 20, () -> !hit.isAlive());
        // The shard stops at the first player (20 − 3 = 17); the second player behind is
        // untouched.
        assertEquals(17, player.getHealth());
        assertEquals(20, second.getHealth());

        // A 0-damage shard passes through the player and breaks on the ground.
        GaleShard ambient = GaleShard.spawn(level, boss, second.position().add(0, 3, 0), new Vec3(0, -0.4, 0), 0, 30);
        Arena.runUntil(game, 20, () -> !ambient.isAlive());
        // The shard is moved to the hit point, so it stops exactly on the ground top at 64.
        assertEquals(64, ambient.getY(), 1e-6);

        Vec3 from = at(0, 10, 0);
        // Life 7: after 6 steps it has moved 6 × (0.3, 0.1, 0) = (1.8, 0.6, 0), with no gravity or
        // drag; on the 7th, tickCount reaches 7 and it is discarded.
        GaleShard spent = GaleShard.spawn(level, boss, from, new Vec3(0.3, 0.1, 0), 3, 7);
        step(6);
        assertEquals(0, spent.position().distanceTo(from.add(1.8, 0.6, 0)), 1e-9);
        step(1);
        assertFalse(spent.isAlive());
    }

    @Test
    void crescentHitsOnceOutAndOnceBack() throws Exception {
        start("1");
        // Launched from the boss at the speed for range 55, cruise height 65 and damage 3. Each
        // step that lowers the player's health records whether the crescent was still moving
        // outward along +x.
        GaleCrescent c = GaleCrescent.spawn(level, boss, boss.position().add(0, 1, 0),
                new Vec3(GaleCrescent.speedForRange(55), 0, 0), 65, 3);
        List<Boolean> outbound = new ArrayList<>();
        for (int t = 0; t < 120 && c.isAlive(); t++) {
            float h = player.getHealth();
            game.step();
            if (player.getHealth() < h) outbound.add(c.getDeltaMovement().x > 0);
        }
        // One hit going out and one coming back, then it ends within 3 blocks of the boss.
        assertEquals(List.of(true, false), outbound);
        assertFalse(c.isAlive());
        assertTrue(c.distanceTo(boss) < 3);
    }

    @Test
    void tornadoSettlesPullsChasesAndHitsEvery10Ticks() throws Exception {
        start("1");
        Vec3 from = at(-4, 2, 0);
        // Damage 1, life 100, speed 0.15, spawned 4 blocks west and 2 up from the player.
        GaleTornado t = GaleTornado.spawn(level, boss, from, 1, 100, 0.15);
        step(15);
        // After 15 steps it has sunk to the ground at 64 without moving in x, and the player, 4
        // blocks away at spawn, has been pulled to within 3.5.
        assertEquals(64, t.getY(), 0.1);
        assertEquals(from.x, t.getX());
        assertTrue(player.getX() - t.getX() < 3.5);
        // Two steps later it has started chasing along +x toward the player.
        step(2);
        assertTrue(t.getX() > from.x);

        List<Integer> hits = new ArrayList<>();
        while (t.isAlive()) {
            double vy = player.getDeltaMovement().y;
            game.step();
            double now = player.getDeltaMovement().y;
            // A hit shows as the player's upward speed jumping above 0.15; the tornado's tickCount
            // at that step is recorded.
            if (now > 0.15 && now > vy) hits.add(t.tickCount);
        }
        // It is removed exactly when tickCount reaches its 100-tick life.
        assertEquals(100, t.tickCount);
        assertTrue(hits.size() >= 3 && player.getHealth() < 20, hits + " " + player.getHealth());
        // Consecutive hits are at least 10 ticks apart.
        for (int i = 1; i < hits.size(); i++) assertTrue(hits.get(i) - hits.get(i - 1) >= 10, hits.toString());
    }

    @Test
    void savedFieldsComeBack() throws Exception {
        start("1");
        // Each projectile with the values it was given at spawn, as its saved keys.
        Map<Entity, Map<String, Double>> given = Map.of(
                GaleOrb.spawn(level, boss, at(0, 20, 0), new Vec3(0, 0, 0.2), 4, 2, 5),
                Map.of("Damage", 4.0, "ShardDamage", 2.0, "ShardCount", 5.0),
                GaleShard.spawn(level, boss, at(0, 20, 5), new Vec3(0, 0, 0.2), 3, 40),
                Map.of("Damage", 3.0, "Life", 40.0),
                GaleCrescent.spawn(level, boss, at(0, 20, -5), new Vec3(0.2, 0, 0), 66, 3),
                Map.of("CruiseY", 66.0, "Damage", 3.0),
                GaleTornado.spawn(level, boss, at(-10, 0, -20), 2, 150, 0.05),
                Map.of("Damage", 2.0, "Life", 150.0, "Speed", 0.05));
        // After 5 steps each projectile is saved, loaded into a fresh entity of its type and saved
        // again; that second tag must still name the boss as owner and hold every spawn value.
        step(5);
        given.forEach((e, values) -> {
            Entity copy = e.getType().create(level);
            copy.load(e.saveWithoutId(new CompoundTag()));
            CompoundTag tag = copy.saveWithoutId(new CompoundTag());
            assertEquals(boss.getUUID(), tag.getUUID("Owner"), e.toString());
            // getDouble returns any numeric tag as a double, so int keys such as Life and float
            // keys such as Damage compare alike.
            values.forEach((key, value) -> assertEquals(value, tag.getDouble(key), 1e-6, e + " " + key));
        });
    }
}
