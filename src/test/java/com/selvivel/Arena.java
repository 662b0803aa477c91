package com.selvivel;

import com.selvivel.ai.SkillType;
import com.selvivel.config.EotsConfig;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import standin.Loader;
import standin.game.Game;

/** Test helper: starts the stand-in game the way the start command does. */
public final class Arena {
    private Arena() {}

    /**
     * Boots the loader on a fresh game folder, so that config values set next are in place when
     * {@link Game#setUp()} spawns the players and the boss.
     */
    public static Game game(Path dir, String... options) throws Exception {
        Loader.boot(dir);
        List<String> args = new ArrayList<>(List.of(options));
        args.add("--dir");
        args.add(dir.toString());
        return new Game(args.toArray(String[]::new));
    }

    /** Leaves the given skill as the only one the AI can pick. */
    public static void only(SkillType type) {
        for (SkillType t : SkillType.values()) {
            if (t.config != null) t.config.weight.set(t == type ? 10 : 0);
        }
    }

    /**
     * A started fight with one player at the given health fraction, where {@code type} is the
     * only skill the AI can pick and the stage roar runs only when {@code type} is ROAR.
     */
    public static Game skillFight(Path dir, SkillType type, String health, Runnable config) throws Exception {
        Game game = game(dir, "--players", "1", "--health", health);
        only(type);
        EotsConfig.STAGE_ROAR.set(type == SkillType.ROAR);
        config.run();
        game.setUp();
        return game;
    }

    /** The boss's head (a controlling segment) in the level, or null when there is none. */
    public static EOTSSegment head(Level level) {
        return level.getEntitiesOfClass(EOTSSegment.class, new AABB(-1e6, -1e6, -1e6, 1e6, 1e6, 1e6),
                EOTSSegment::isControllingSegment).stream().findFirst().orElse(null);
    }

    /** Steps the game until {@code done} holds; fails after {@code max} ticks. */
    public static void runUntil(Game game, int max, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return;
            game.step();
        }
        if (!done.getAsBoolean()) throw new AssertionError("not reached in " + max + " ticks");
    }
}
