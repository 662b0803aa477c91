/*
 * Boots the loader twice on separate temporary folders. The first boot writes default config files
 * and registers the mod's entity types, FX packet and mixins. The second reads a hand-written
 * common config, takes its in-range value and clamps the out-of-range one, writing it back.
 * EotsConfig values are static, so each check reads what the latest boot loaded.
 */
package com.selvivel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selvivel.config.EotsConfig;
import com.selvivel.duck.EotsSegmentDuck;
import com.selvivel.entity.EotsEntities;
import com.selvivel.network.FxPacket;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DAEntities;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Loader;
import standin.mixin.MixinBoot;
import standin.net.Net;

/** Job 1: the loader loads the mod with its configs, registrations, listeners and mixins. */
class LoadTest {
    /**
     * Two folders, so the second boot reads the hand-written file rather than the defaults from
     * the first.
     */
    @TempDir Path first;
    @TempDir Path second;

    @Test
    void loads() throws Exception {
        Loader loader = Loader.boot(first);
        Path common = first.resolve("config/selvivel-common.toml");
        // Both files are created on the first boot with their default values.
        assertTrue(Files.readString(common).contains("segmentHealth = 16.0"));
        assertTrue(Files.readString(first.resolve("config/selvivel-client.toml")).contains("cameraShake = 1.0"));
        assertEquals(16.0, EotsConfig.SEGMENT_HEALTH.get());

        // An edited file is read; an out-of-range value is corrected into its range.
        Files.createDirectories(second.resolve("config"));
        Files.writeString(second.resolve("config/selvivel-common.toml"),
                "[eots]\nsegmentHealth = 50.0\nidleHeight = 1000\n");
        Loader.boot(second);
        // segmentHealth 50.0 is taken as written, while idleHeight 1000 comes back as 64, both in
        // memory and in the rewritten file.
        assertEquals(50.0, EotsConfig.SEGMENT_HEALTH.get());
        assertEquals(64, EotsConfig.IDLE_HEIGHT.get());
        assertTrue(Files.readString(second.resolve("config/selvivel-common.toml")).contains("idleHeight = 64"));

        // Exactly the four mod entity types, in this order: orb, shard, tornado, crescent.
        assertEquals(List.of(EotsEntities.GALE_ORB.get(), EotsEntities.GALE_SHARD.get(),
                        EotsEntities.GALE_TORNADO.get(), EotsEntities.GALE_CRESCENT.get()),
                loader.registries.get(Registries.ENTITY_TYPE).entrySet().stream()
                        .filter(e -> e.getKey().getNamespace().equals("selvivel")).map(e -> e.getValue()).toList());
        assertTrue(Net.isRegistered(FxPacket.TYPE));

        // Seven mixins loaded and none reported an error.
        assertEquals(7, loader.mixins.size());
        assertEquals(List.of(), MixinBoot.errors());

        // A plainly constructed segment already implements the duck interface, so the mixin was
        // applied to that class.
        assertInstanceOf(EotsSegmentDuck.class, new EOTSSegment(DAEntities.EOTS_SEGMENT.get(), new ServerLevel(1L, 64)));
    }
}
