// Stand-in host: the game start: the loader, a flat server world, players, the boss fight and a printout.
package standin.game;

import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSController;
import io.github.razordevs.deep_aether.entity.living.boss.eots.EOTSSegment;
import io.github.razordevs.deep_aether.init.DAEntities;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import standin.client.ClientGame;
import standin.net.Net;

/**
 * {@code Game [--ticks 600] [--players 1] [--health 1.0] [--wild] [--block] [--creative] [--seed 1]
 * [--dir run] [--every 100]}. The client side hooks in through {@link ClientGame#attach(Game)}: it
 * adds option names to {@link #knownOptions}, reads {@link #options}, and adds to {@link #afterTick} /
 * {@link #onStop}.
 */
public final class Game {
    /** Every option given, by name without dashes; a flag maps to "true". */
    public final Map<String, String> options = new LinkedHashMap<>();
    public final Set<String> knownOptions = new HashSet<>(Set.of("ticks", "players", "health", "wild", "block", "creative", "seed", "dir", "every"));
    public final List<Runnable> afterTick = new ArrayList<>(), onStop = new ArrayList<>();
    public final List<ServerPlayer> players = new ArrayList<>();
    public final Path dir;
    public final long seed;
    public ServerLevel level;
    public EOTSController controller;
    public int tick;

    public Game(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (!args[i].startsWith("--")) throw new IllegalArgumentException("Not an option: " + args[i]);
            // An option takes the next argument as its value unless that argument starts with
            // dashes: --ticks 50 sets ticks to 50, while --wild --seed 2 sets wild to true.
            boolean value = i + 1 < args.length && !args[i + 1].startsWith("--");
            options.put(args[i].substring(2), value ? args[++i] : "true");
        }
        dir = Path.of(opt("dir", "run"));
        seed = Long.parseLong(opt("seed", "1"));
    }

    public String opt(String name, String def) { return options.getOrDefault(name, def); }
    public boolean flag(String name) { return Boolean.parseBoolean(opt(name, "false")); }

    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        new Game(args).run();
    }

    public void run() throws Exception {
        setUp();
        int ticks = Integer.parseInt(opt("ticks", "600")), every = Integer.parseInt(opt("every", "100"));
        System.out.printf("Game: %d players (%s%s), %s, health %.2f, seed %d, %d ticks, folder %s%n", players.size(),
                flag("creative") ? "creative" : "survival", flag("block") ? ", blocking" : "",
                flag("wild") ? "wild chain" : "controller", Float.parseFloat(opt("health", "1.0")), seed, ticks, dir.toAbsolutePath());
        while (tick < ticks) {
            step();
            // Reports every --every ticks and once more at the last tick; --every must be nonzero
            // because it is used as a divisor.
            if (tick % every == 0 || tick == ticks) report();
        }
        summary();
        stop();
    }

    /** Boots the loader, makes the world, its players and the boss; tests start here too. */
    public void setUp() throws Exception {
        standin.Loader.boot(dir);
        level = new ServerLevel(seed, 64);
        int n = Integer.parseInt(opt("players", "1"));
        for (int i = 0; i < n; i++) {
            ServerPlayer p = new ServerPlayer(level);
            double a = Math.PI * 2 * i / n;
            p.moveTo(Math.cos(a) * 12, level.getGroundTop(), Math.sin(a) * 12, 0, 0);
            p.setGameMode(flag("creative") ? GameType.CREATIVE : GameType.SURVIVAL);
            p.setBlocking(flag("block"));
            level.addFreshEntity(p);
            players.add(p);
        }
        // A new game starts with an empty connection: no payloads or client work from an earlier one.
        Net.reset();
        if (!players.isEmpty()) Net.clientPlayer = players.get(0).getUUID();
        ClientGame.attach(this);
        // Unknown options are rejected only after ClientGame.attach, so the names the client side
        // adds to knownOptions are accepted.
        options.keySet().stream().filter(o -> !knownOptions.contains(o)).findFirst()
                .ifPresent(o -> { throw new IllegalArgumentException("Unknown option --" + o + "; known: " + knownOptions); });

        float health = Float.parseFloat(opt("health", "1.0"));
        if (flag("wild")) {
            EOTSSegment.spawnChain(level, 0, level.getGroundTop() + 14, 0, 22, null);
            for (EOTSSegment s : level.getEntitiesOfClass(EOTSSegment.class, box()))
                s.setHealth(s.getMaxHealth() * health);
        } else {
            controller = DAEntities.EOTS_CONTROLLER.get().create(level);
            controller.moveTo(0, level.getGroundTop(), 0, 0, 0);
            level.addFreshEntity(controller);
            controller.setHealth(controller.getMaxHealth() * health);
            // noneMatch of non-creative players is true only when every player is creative, or
            // when there are no players.
            if (players.stream().noneMatch(p -> !p.isCreative())) controller.startBossFight();
        }
    }

    /** One game tick: the server level, then the client side. */
    public void step() {
        tick++;
        level.tick();
        afterTick.forEach(Runnable::run);
    }

    public void stop() {
        onStop.forEach(Runnable::run);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent());
    }

    private static net.minecraft.world.phys.AABB box() { return new net.minecraft.world.phys.AABB(-1e6, -1e6, -1e6, 1e6, 1e6, 1e6); }

    private void report() {
        System.out.printf("-- tick %d --%n", tick);
        List<EOTSSegment> segments = level.getEntitiesOfClass(EOTSSegment.class, box(), Entity::isAlive);
        if (controller != null) {
            System.out.printf("boss: controller health %.1f / %.1f, fight %s%n", controller.getHealth(), controller.getMaxHealth(), controller.isBossFight());
        } else {
            double h = 0, m = 0;
            for (EOTSSegment s : segments) { h += s.getHealth(); m += s.getMaxHealth(); }
            System.out.printf("boss: wild segments health %.1f / %.1f%n", h, m);
        }
        for (EOTSSegment s : segments) {
            if (s.isControllingSegment())
                System.out.printf("  head #%d at %s, stage %s, target %s%n", s.getId(), s.position(), stage(s),
                        s.getTarget() == null ? "none" : "#" + s.getTarget().getId());
        }
        for (Player p : players) {
            System.out.printf("player #%d %s: health %.1f / %.1f at %s, shield cooldown %d%s%n", p.getId(),
                    p.gameMode().name().toLowerCase(), p.getHealth(), p.getMaxHealth(), p.position(),
                    p.getCooldowns().remaining(Items.SHIELD), p.isAlive() ? (p.isBlocking() ? ", blocking" : "") : ", dead");
        }
        System.out.println("alive: " + counts(level.getAllEntities().stream().filter(e -> !(e instanceof Player)).toList(), e -> e.getType().toString()));
    }

    private static String stage(EOTSSegment s) {
        try {
            // The method is found by name at run time; if the class lacks it, the stage prints as
            // ?.
            return String.valueOf(s.getClass().getMethod("selvivel$getStage").invoke(s));
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    private void summary() {
        System.out.println("particles: " + counts(level.particles, r -> r.type().getType().toString()));
        System.out.println("sounds: " + counts(level.sounds, r -> r.sound().toString()));
    }

    private static <T> Map<String, Integer> counts(List<T> list, Function<T, String> key) {
        Map<String, Integer> m = new TreeMap<>();
        for (T t : list) m.merge(key.apply(t), 1, Integer::sum);
        return m;
    }
}
