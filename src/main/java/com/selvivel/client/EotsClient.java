/*
 * Wires the client side of the mod into NeoForge events. On the mod bus it registers renderers for
 * four gale entity types and adds a WindOverlayLayer to the renderer of the Deep Aether segment
 * entity. On the game bus, FxManager gets its three calls from here: tick while a level is loaded
 * and the game is unpaused, render once per frame after particles, and clear on logout. The camera
 * angle hook adds a shake whose size comes from CameraShake.
 */
package com.selvivel.client;

import com.selvivel.SelviVel;
import com.selvivel.client.fx.CameraShake;
import com.selvivel.client.fx.FxManager;
import com.selvivel.client.render.GaleCrescentRenderer;
import com.selvivel.client.render.GaleOrbRenderer;
import com.selvivel.client.render.GaleShardRenderer;
import com.selvivel.client.render.GaleTornadoRenderer;
import com.selvivel.client.render.WindOverlayLayer;
import com.selvivel.entity.EotsEntities;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DAEntities;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public final class EotsClient {
    private EotsClient() {}

    @EventBusSubscriber(modid = SelviVel.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        private ModEvents() {}

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(EotsEntities.GALE_ORB.get(), GaleOrbRenderer::new);
            event.registerEntityRenderer(EotsEntities.GALE_SHARD.get(), GaleShardRenderer::new);
            event.registerEntityRenderer(EotsEntities.GALE_TORNADO.get(), GaleTornadoRenderer::new);
            event.registerEntityRenderer(EotsEntities.GALE_CRESCENT.get(), GaleCrescentRenderer::new);
        }

        @SuppressWarnings({"rawtypes", "unchecked"})
        @SubscribeEvent
        public static void addLayers(EntityRenderersEvent.AddLayers event) {
            // getRenderer is reached through raw types so the segment's entity type can be looked
            // up and the result treated as a living-entity renderer; when nothing is found, the
            // null check skips the layer instead of failing.
            LivingEntityRenderer<EOTSSegment, EntityModel<EOTSSegment>> renderer = (LivingEntityRenderer) event.getRenderer((EntityType) DAEntities.EOTS_SEGMENT.get());
            if (renderer != null) {
                renderer.addLayer(new WindOverlayLayer(renderer));
            }
        }
    }

    @EventBusSubscriber(modid = SelviVel.MOD_ID, value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
    public static final class ForgeEvents {
        private ForgeEvents() {}

        @SubscribeEvent
        public static void onClientTick(ClientTickEvent.Post event) {
            Minecraft mc = Minecraft.getInstance();
            // With no level there is nothing to update, and skipping while paused stops FxManager
            // from advancing while the game is frozen.
            if (mc.level == null || mc.isPaused()) {
                return;
            }
            FxManager.tick();
        }

        @SubscribeEvent
        public static void onRenderLevel(RenderLevelStageEvent event) {
            // This event fires once for each render stage, so filtering to AFTER_PARTICLES draws
            // the effects exactly once per frame, after vanilla particles.
            if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
                return;
            }
            FxManager.render(event.getPoseStack(), event.getCamera().getPosition(),
                    event.getPartialTick().getGameTimeDeltaPartialTick(false));
        }

        @SubscribeEvent
        public static void onCameraAngles(ViewportEvent.ComputeCameraAngles event) {
            float partial = (float) event.getPartialTick();
            Vec3 cam = event.getCamera().getPosition();
            float s = CameraShake.strength(cam, partial);
            // Zero or negative strength leaves the camera angles exactly as computed.
            if (s <= 0.0F) {
                return;
            }
            float t = CameraShake.time(partial);
            // Three sines with different rates and phase offsets keep yaw, pitch and roll from
            // moving in lockstep; for example s = 0.5 gives amp 0.8, so yaw and pitch swing up to
            // 0.8 either way and roll up to 0.48.
            float amp = s * 1.6F;
            event.setYaw(event.getYaw() + Mth.sin(t * 1.9F) * amp);
            event.setPitch(event.getPitch() + Mth.sin(t * 2.7F + 1.3F) * amp);
            event.setRoll(event.getRoll() + Mth.sin(t * 2.3F + 2.1F) * amp * 0.6F);
        }

        @SubscribeEvent
        public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
            // Logging out resets FxManager's state so it does not carry over into a later world.
            FxManager.clear();
        }
    }
}
