package com.selvivel;

import com.selvivel.ai.SkillType;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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

    /** Steps the game until {@code done} holds; fails after {@code max} ticks. */
    public static void runUntil(Game game, int max, BooleanSupplier done) {
        for (int i = 0; i < max; i++) {
            if (done.getAsBoolean()) return;
            game.step();
        }
        if (!done.getAsBoolean()) throw new AssertionError("not reached in " + max + " ticks");
    }
}
