/*
 * Mod entry point that upgrades the Deep Aether EOTS boss on the server and drives this mod's
 * per-tick systems. The constructor registers the common and client configs, the entity registry,
 * the network setup listener and three game-bus listeners. When an EOTS segment joins a server
 * level, it gets one skill goal and configured health and attack; a controller gets a total health
 * scaled from the per-segment value. Each server level tick advances hazards, and every 100 ticks
 * stale brains are pruned; server stop wipes both static stores.
 */
package com.selvivel;

import com.selvivel.ai.EotsBrain;
import com.selvivel.ai.EotsHazards;
import com.selvivel.ai.EotsSkillGoal;
import com.selvivel.config.EotsClientConfig;
import com.selvivel.config.EotsConfig;
import com.selvivel.entity.EotsEntities;
import com.selvivel.network.EotsNetwork;
import com.mojang.logging.LogUtils;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSController;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.slf4j.Logger;

@Mod(SelviVel.MOD_ID)
public class SelviVel {
    public static final String MOD_ID = "selvivel";
    public static final Logger LOGGER = LogUtils.getLogger();

    // Segment count used to derive the controller's total health from the per-segment value.
    private static final int BASE_SEGMENTS = 22;

    public SelviVel(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, EotsConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, EotsClientConfig.SPEC);

        EotsEntities.ENTITIES.register(modBus);

        modBus.addListener(EotsNetwork::register);

        NeoForge.EVENT_BUS.addListener(this::onJoin);
        NeoForge.EVENT_BUS.addListener(this::onLevelTick);
        NeoForge.EVENT_BUS.addListener(this::onServerStopped);
    }

    /** True if this head should receive the upgraded AI + stats. */
    public static boolean isEnhanced(EOTSSegment segment) {
        // Client-side segments are never enhanced; with the mod enabled, heads that belong to a
        // controller always are, and controllerless (summoned) heads depend on the summon setting.
        if (segment == null || segment.level().isClientSide()) return false;
        if (!EotsConfig.ENABLED.get()) return false;
        if (segment.getController() != null) return true;   // always enhance the boss fight
        return EotsConfig.ENHANCE_SUMMONED.get();
    }

    private void onJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().isClientSide()) return;
        if (!EotsConfig.ENABLED.get()) return;

        if (event.getEntity() instanceof EOTSSegment segment) {
            // The same segment can join a level more than once, so this check keeps it at a single
            // skill goal.
            boolean hasSkills = segment.goalSelector.getAvailableGoals().stream()
                    .anyMatch(w -> w.getGoal() instanceof EotsSkillGoal);
            if (!hasSkills) {
                segment.goalSelector.addGoal(0, new EotsSkillGoal(segment));
            }

            AttributeInstance hp = segment.getAttribute(Attributes.MAX_HEALTH);
            if (hp != null) {
                // The old max is read before the base value changes so we can tell whether the
                // segment was at full health; a damaged segment keeps its current health instead
                // of being refilled.
                float oldMax = segment.getMaxHealth();
                hp.setBaseValue(EotsConfig.SEGMENT_HEALTH.get().doubleValue());
                if (segment.getHealth() >= oldMax - 0.01f) {
                    segment.setHealth(segment.getMaxHealth());
                }
            }

            AttributeInstance atk = segment.getAttribute(Attributes.ATTACK_DAMAGE);
            if (atk != null) {
                atk.setBaseValue(EotsConfig.ATTACK_DAMAGE.get().doubleValue());
            }
        } else if (event.getEntity() instanceof EOTSController controller) {
            AttributeInstance hp = controller.getAttribute(Attributes.MAX_HEALTH);
            // The 0.1 is added on top of the scaled total.
            if (hp != null) {
                // Keep the boss bar roughly equal to the configured TOTAL health.
                hp.setBaseValue(EotsConfig.SEGMENT_HEALTH.get() * BASE_SEGMENTS + 0.1);
                // Health is only reset outside an active boss fight, so a fight already in
                // progress is not healed back to full.
                if (!controller.isBossFight()) {
                    controller.setHealth(controller.getMaxHealth());
                }
            }
        }
    }

    private void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        EotsHazards.tick(level);
        // Combined with the 200-tick threshold in prune, a brain disappears between 200 and 300
        // ticks after its last lookup.
        if (level.getGameTime() % 100L == 0L) EotsBrain.prune(level);
    }

    /**
     * Both stores are static and survive the server, so they are emptied here to keep one world's
     * hazards and brains out of the next.
     */
    private void onServerStopped(ServerStoppedEvent event) {
        EotsHazards.clear();
        EotsBrain.clear();
    }
}
