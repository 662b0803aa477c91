/*
 * Builds a delayed area attack: after a charge-up, cast surrounds each of the first few enemies
 * returned by EotsCombat.enemies with a polygon of pillars and hands each polygon to EotsHazards
 * as a Prism, which then runs on its own tick. cast works out pillar positions and edge lists
 * once. Each Prism counts down its warning, ignites, then zaps enemies standing near any edge
 * until its life runs out. The warning length chosen in start is used both for the ground
 * telegraphs drawn in cast and for the Prism countdown, so they end together.
 */
package com.selvivel.ai.skill;

import com.selvivel.ai.EotsCombat;
import com.selvivel.ai.EotsHazards;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.anim.EotsAnim;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.GaleShard;
import com.selvivel.fx.EotsFx;
import com.selvivel.fx.FxType;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DASounds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Wind Prism: hovers up and, around each of up to {@link #MAX_TARGETS} nearby
 * enemies, marks a polygon of gale pillars. After the warning the pillars ignite
 * and every edge becomes a beam that periodically hits enemies standing on it.
 *
 * <p>The pillars run as {@link EotsHazards} entries.
 */
public class WindPrismSkill extends EotsSkill {

    /**
     * cast fires once when t equals this value, and the skill finishes 14 later, at 32.
     */
    private static final int CHARGE = 18;
    private static final int MAX_TARGETS = 4;

    /**
     * Warning length in ticks, read from config in start; it sets how long the telegraphs last and
     * seeds each Prism's countdown.
     */
    private int warn;

    public WindPrismSkill(EotsSkillGoal goal) {
        super(goal);
    }

    @Override
    public void start() {
        if (g.target() == null) {
            finish();
            return;
        }
        warn = EotsConfig.WIND_PRISM_WARN.get();
        // At stage 3 or above the warning loses a quarter through integer division, with a floor
        // of 10: 40 becomes 30, and 12 becomes 10 rather than 9.
        if (g.stage() >= 3) warn = Math.max(10, warn * 3 / 4);
        g.anim(EotsAnim.SCALE_RAISE);
        g.sound(DASounds.EOTS_AMBIENT.get(), 3.0F, 1.3F);
    }

    @Override
    protected void tick() {
        g.holdHeight(Vec3.ZERO, EotsConfig.HOVER_HEIGHT.get() + 1.0);
        g.lookAtTarget(8);

        // Below CHARGE only charge-up particles run, on every third value of t.
        if (t < CHARGE) {
            if (t % 3 == 0) {
                Vec3 p = g.pos();
                g.level().sendParticles(ParticleTypes.END_ROD, p.x, p.y + 1.0, p.z, 4, 1.2, 0.8, 1.2, 0.05);
                g.level().sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x, p.y + 0.5, p.z, 3, 0.8, 0.6, 0.8, 0.1);
            }
            return;
        }
        if (t == CHARGE) cast();
        if (t >= CHARGE + 14) finish();
    }

    private void cast() {
        ServerLevel level = g.level();
        List<LivingEntity> foes = EotsCombat.enemies(level, g.pos(), EotsConfig.COMBAT_RANGE.get());
        // Stage 3 or above adds a pillar, which also changes the edge pattern below: 4 gives a
        // square with diagonals, while 5 gives a pentagon plus a star.
        int n = EotsConfig.WIND_PRISM_PILLARS.get();
        if (g.stage() >= 3) n++;
        double radius = EotsConfig.WIND_PRISM_RADIUS.get();
        float dmg = (float) (EotsCombat.attack(g.seg) * EotsConfig.WIND_PRISM.damageMultiplier.get());
        int life = EotsConfig.WIND_PRISM_DURATION.get();

        int done = 0;
        for (LivingEntity target : foes) {
            // Only the first MAX_TARGETS enemies in the returned order get a prism; the rest are
            // skipped.
            if (done >= MAX_TARGETS) break;
            done++;
            double rot = g.seg.getRandom().nextDouble() * Math.PI * 2;
            // Pillar points evenly spaced around the target at a random rotation.
            List<Vec3> nodes = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                // Angles step by a full turn divided by n, so with n = 4 and rot = 0 the nodes sit
                // at 0, 90, 180 and 270 degrees, each radius blocks from the target.
                double a = rot + Math.PI * 2 * i / n;
                Vec3 p = target.position().add(Math.cos(a) * radius, 0, Math.sin(a) * radius);
                // Each node comes from EotsCombat.onGround, starting two blocks above the target's
                // height.
                nodes.add(EotsCombat.onGround(level, p.add(0, 2, 0)));
            }
            // Ring edges, plus both diagonals for a square or a star for five or more pillars.
            List<int[]> edges = new ArrayList<>();
            // Edges store node indices, and the modulo closes the ring. 3 pillars give 3 edges, 4
            // give 6, and 5 give 10, the ring plus the i to i+2 star.
            for (int i = 0; i < n; i++) edges.add(new int[] {i, (i + 1) % n});
            if (n == 4) {
                edges.add(new int[] {0, 2});
                edges.add(new int[] {1, 3});
            } else if (n >= 5) {
                for (int i = 0; i < n; i++) edges.add(new int[] {i, (i + 2) % n});
            }
            // warning sigils under each pillar
            for (Vec3 p : nodes) EotsFx.circle(level, p.add(0, 0.04, 0), 0.9F, warn, FxType.STORM);
            for (int[] e : edges) {
                Vec3 pa = nodes.get(e[0]);
                Vec3 pb = nodes.get(e[1]);
                EotsFx.line(level, pa.add(0, 0.05, 0), pb.add(0, 0.05, 0), 1.0F, warn, FxType.DANGER);
            }
            EotsHazards.add(level, new Prism(g.seg, nodes, edges, dmg, warn, life));
        }
        g.anim(EotsAnim.FIRE);
        g.sound(DASounds.EOTS_SHOOT.get(), 3.0F, 1.4F);
        g.sound(SoundEvents.AMETHYST_BLOCK_RESONATE, 2.5F, 0.7F);
        EotsFx.shockwave(level, g.pos(), 4.0F, 10, FxType.STORM);
    }

    /**
     * Hazard that waits out its warning and then treats every edge as a damaging strip. tick
     * returns true once the owner is removed or age reaches life.
     */
    private static final class Prism implements EotsHazards.Hazard {

        private static final double EDGE_RADIUS = 0.9;
        private final EOTSSegment owner;
        private final List<Vec3> nodes;
        private final List<int[]> edges;
        private final float damage;
        private final int life;
        private final Map<Integer, Integer> lastHit = new HashMap<>();
        private int warn;
        private int age;

        Prism(EOTSSegment owner, List<Vec3> nodes, List<int[]> edges, float damage, int warn, int life) {
            this.owner = owner;
            this.nodes = nodes;
            this.edges = edges;
            this.damage = damage;
            this.warn = warn;
            this.life = life;
        }

        @Override
        public boolean tick(ServerLevel level) {
            // While the warning runs, the owner is not checked and age does not advance. The tick
            // that brings warn to 0 calls ignite, and the first zap comes on the next tick, at age
            // 0.
            if (warn > 0) {
                // Shards drop ten ticks before ignition, so a warning that starts below 10 spawns
                // none.
                if (warn == 10) {
                    // gale shards drop onto the pillars shortly before they ignite
                    for (Vec3 p : nodes) {
                        GaleShard.spawn(level, owner, p.add(0, 12, 0), new Vec3(0, -1.2, 0), 0, 12);
                    }
                }
                if (--warn == 0) ignite(level);
                return false;
            }
            if (owner.isRemoved()) return true;
            if (age % 4 == 0) {
                for (int[] e : edges) {
                    Vec3 a = nodes.get(e[0]).add(0, 1, 0);
                    Vec3 b = nodes.get(e[1]).add(0, 1, 0);
                    Vec3 mid = a.add(b).scale(0.5);
                    level.sendParticles(ParticleTypes.ELECTRIC_SPARK, mid.x, mid.y, mid.z, 3,
                            Math.abs(b.x - a.x) * 0.3, 0.3, Math.abs(b.z - a.z) * 0.3, 0.05);
                }
            }
            // Zaps run at ages 0, 10, 20 and so on. With a life of 100 that makes ten zaps before
            // tick returns true.
            if (age % 10 == 0) zap(level);
            age++;
            return age >= life;
        }

        private void ignite(ServerLevel level) {
            for (Vec3 p : nodes) {
                EotsFx.column(level, p, 0.7F, 3.2F, life, FxType.STORM);
                level.sendParticles(ParticleTypes.SNOWFLAKE, p.x, p.y + 0.5, p.z, 12, 0.3, 0.5, 0.3, 0.15);
                level.sendParticles(ParticleTypes.END_ROD, p.x, p.y + 1.5, p.z, 6, 0.1, 1.0, 0.1, 0.02);
            }
            for (int[] e : edges) {
                Vec3 a = nodes.get(e[0]).add(0, 1, 0);
                Vec3 b = nodes.get(e[1]).add(0, 1, 0);
                EotsFx.beam(level, a, b, 0.22F, 0.35F, life, FxType.STORM);
                EotsFx.line(level, nodes.get(e[0]).add(0, 0.05, 0), nodes.get(e[1]).add(0, 0.05, 0), 1.8F, life, FxType.STORM);
            }
            Vec3 n0 = nodes.get(0);
            level.playSound(null, n0.x, n0.y, n0.z, SoundEvents.LIGHTNING_BOLT_IMPACT, SoundSource.HOSTILE, 2.0F, 1.4F);
            level.playSound(null, n0.x, n0.y, n0.z, SoundEvents.AMETHYST_CLUSTER_BREAK, SoundSource.HOSTILE, 2.0F, 0.8F);
            EotsFx.shake(level, n0, 0.3F, 14.0F, 8);
        }

        private void zap(ServerLevel level) {
            Vec3 center = Vec3.ZERO;
            for (Vec3 p : nodes) center = center.add(p);
            center = center.scale(1.0 / nodes.size());
            double reach = 0;
            // The enemy search centres on the mean of the nodes, raised one block, and its radius
            // is the distance to the farthest node plus 3.
            for (Vec3 p : nodes) reach = Math.max(reach, p.distanceTo(center));
            for (LivingEntity e : EotsCombat.enemies(level, center.add(0, 1, 0), reach + 3)) {
                // find the first edge the enemy is standing on
                Vec3 push = null;
                for (int[] eg : edges) {
                    Vec3 a = nodes.get(eg[0]);
                    Vec3 b = nodes.get(eg[1]);
                    double dx = b.x - a.x;
                    double dz = b.z - a.z;
                    double len2 = dx * dx + dz * dz;
                    if (len2 < 1.0e-4) continue;
                    // Projects the enemy onto the edge in the horizontal plane and clamps the
                    // result to the segment, so an enemy beyond an endpoint is measured to that
                    // endpoint. Halfway along gives t = 0.5 and a py equal to the mean of the two
                    // node heights.
                    double t = ((e.getX() - a.x) * dx + (e.getZ() - a.z) * dz) / len2;
                    t = Math.max(0, Math.min(1, t));
                    double px = a.x + dx * t;
                    double pz = a.z + dz * t;
                    double py = a.y + (b.y - a.y) * t;
                    double ox = e.getX() - px;
                    double oz = e.getZ() - pz;
                    if (ox * ox + oz * oz > EDGE_RADIUS * EDGE_RADIUS) continue;
                    // vertical gate around the edge's height at that point
                    if (e.getY() < py - 1.0 || e.getY() > py + 2.5) continue;
                    // The push runs from the nearest point on the edge out to the enemy, shoving
                    // it sideways off the strip. Only the first matching edge counts.
                    push = new Vec3(ox, 0, oz);
                    break;
                }
                if (push == null) continue;
                Integer last = lastHit.get(e.getId());
                // An enemy hit fewer than 10 ages ago is skipped. With zaps every 10 ages, this
                // allows at most one hit per zap.
                if (last != null && age - last < 10) continue;
                lastHit.put(e.getId(), age);
                EotsCombat.hurtIndirect(owner, owner, e, damage);
                EotsCombat.push(e, push, 0.25, 0.2);
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, e.getX(), e.getY() + 1, e.getZ(), 10, 0.3, 0.5, 0.3, 0.2);
            }
        }
    }
}
