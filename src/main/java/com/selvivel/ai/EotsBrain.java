/*
 * Holds shared AI state for each EOTS body in static per-dimension maps, keyed by the controller's
 * UUID or by one shared key for all controllerless segments. Callers fetch a brain with of, which
 * creates it on demand and stamps it as seen; prune later drops brains not fetched for over 200
 * ticks. update turns current health into a stage that can only rise, at most every 10 ticks, and
 * records a pending roar. The stage sets the cooldown multiplier, and the ready map stores
 * per-skill game times that isReady checks.
 */
package com.selvivel.ai;

import com.selvivel.SelviVel;
import com.selvivel.config.EotsConfig;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSController;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.entity.EntityTypeTest;

/**
 * Per-body AI state ("brain") for one EOTS instance, keyed by its controller.
 *
 * Segments without a controller all share one brain (key 0) per dimension.
 * The brain keeps the boss stage and the shared skill cooldowns.
 */
public final class EotsBrain {

    private static final UUID WILD = new UUID(0L, 0L);
    /**
     * Outer map by dimension, inner map by body key; plain HashMaps filled and emptied by the
     * static methods below.
     */
    private static final Map<ResourceKey<Level>, Map<UUID, EotsBrain>> BRAINS = new HashMap<>();

    public final UUID key;

    public int stage = 1;          // 1, 2, 3
    public int pendingRoar;        // stage newly reached, set when stage roars are enabled
    public long nextAction;
    public UUID bigOwner;
    public final Set<UUID> activeHeads = new HashSet<>();

    // Game time at which each skill becomes ready again.
    public final Map<SkillType, Long> ready = new EnumMap<>(SkillType.class);

    /**
     * Largest summed max health seen for wild segments; it never shrinks, so dead segments count
     * as lost health. Example: three 20-health segments give 60; after one dies and the others
     * drop to 10, the fraction is 20 / 60 ≈ 0.33.
     */
    private double peakMax;
    /**
     * Starting at -100 lets the first update run at once, since game time 0 minus -100 is at least
     * 10.
     */
    private long lastStageCheck = -100L;
    private long lastSeen;

    private EotsBrain(UUID key) { this.key = key; }

    public static EotsBrain of(EOTSSegment head) {
        // The cast requires a server-side segment.
        ServerLevel level = (ServerLevel) head.level();
        Map<UUID, EotsBrain> map = BRAINS.computeIfAbsent(level.dimension(), d -> new HashMap<>());
        EOTSController controller = head.getController();
        UUID key = controller != null ? controller.getUUID() : WILD;
        EotsBrain brain = map.computeIfAbsent(key, EotsBrain::new);
        brain.lastSeen = level.getGameTime();
        return brain;
    }

    public static void prune(ServerLevel level) {
        Map<UUID, EotsBrain> map = BRAINS.get(level.dimension());
        if (map == null) return;
        long now = level.getGameTime();
        // A brain survives as long as of is called for it at least every 200 ticks.
        map.values().removeIf(b -> now - b.lastSeen > 200L);
    }

    public static void clear() {
        BRAINS.clear();
    }

    /** Recompute the stage from current health. Rate-limited internally. */
    public void update(EOTSSegment head) {
        ServerLevel level = (ServerLevel) head.level();
        long now = level.getGameTime();
        if (now - lastStageCheck < 10L) return;
        lastStageCheck = now;

        double fraction = healthFraction(head);
        // Stage three is tested first so the lower threshold wins. Example: with thresholds 0.5
        // and 0.25, a fraction of 0.4 yields stage 2 and 0.2 yields stage 3.
        int s = fraction <= EotsConfig.STAGE_THREE_HEALTH.get() ? 3
                : fraction <= EotsConfig.STAGE_TWO_HEALTH.get() ? 2 : 1;

        // Stages never drop, even if health regenerates above a threshold.
        if (s > stage) {
            if (EotsConfig.DEBUG_LOGGING.get()) {
                SelviVel.LOGGER.info("[SelviVel] brain {} stage {} -> {} (health fraction {})",
                        key, stage, s, String.format("%.3f", fraction));
            }
            stage = s;
            // Skipping a stage (1 straight to 3) records only the final stage.
            if (EotsConfig.STAGE_ROAR.get()) pendingRoar = s;
        }
    }

    private double healthFraction(EOTSSegment head) {
        EOTSController controller = head.getController();
        if (controller != null) {
            // Guards against dividing by a zero max health.
            if (controller.getMaxHealth() <= 0) return 1.0;
            return controller.getHealth() / controller.getMaxHealth();
        }
        // Summoned body: aggregate its wild segments against the largest total seen.
        ServerLevel level = (ServerLevel) head.level();
        // All living controllerless segments in this level are pooled, matching the single shared
        // key they use for their brain.
        List<? extends EOTSSegment> wild = level.getEntities(EntityTypeTest.forClass(EOTSSegment.class),
                e -> e.isAlive() && e.getController() == null);
        double current = 0, max = 0;
        for (EOTSSegment s : wild) {
            current += s.getHealth();
            max += s.getMaxHealth();
        }
        if (max > peakMax) peakMax = max;
        return peakMax <= 0 ? 1.0 : current / peakMax;
    }

    /** Multiplier applied to skill cooldowns in later stages. */
    public double cooldownMultiplier() {
        if (stage >= 3) return EotsConfig.STAGE_THREE_COOLDOWN_MULTIPLIER.get();
        if (stage == 2) return EotsConfig.STAGE_TWO_COOLDOWN_MULTIPLIER.get();
        return 1.0;
    }

    public boolean isReady(SkillType type, long gameTime) {
        Long t = ready.get(type);
        // A skill with no recorded time has never been used and counts as ready.
        return t == null || gameTime >= t;
    }
}
