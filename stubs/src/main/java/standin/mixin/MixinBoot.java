// Stand-in host: the Java agent that boots the real Mixin and applies mixins as classes load.
package standin.mixin;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.MixinEnvironment.Side;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import standin.ModFile;

/**
 * Premain-Class of the stubs jar: {@code -javaagent:selvivel-stubs.jar[=a.mixins.json,b.mixins.json]}.
 * Without an argument the mixin configs come from every META-INF/neoforge.mods.toml on the class path.
 * Mixin's ERROR/FATAL lines and transformer failures are kept in {@link #errors()}.
 */
public final class MixinBoot implements ClassFileTransformer {
    private static final List<String> ERRORS = Collections.synchronizedList(new ArrayList<>());
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);
    private static final String[] SKIP = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "standin/mixin/", "com/electronwill/", "org/slf4j/", "com/google/"};
    private static IMixinTransformer transformer;

    private MixinBoot() {}

    public static void premain(String args, Instrumentation inst) {
        // The event bus logs through Log4j's API: its own simple console logger, as there is no Log4j core.
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        List<String> configs = args == null || args.isBlank()
                ? ModFile.scan().stream().flatMap(f -> f.mixins().stream()).toList()
                : Arrays.asList(args.split(","));
        try {
            MixinBootstrap.init();
            for (Phase phase : new Phase[] {Phase.PREINIT, Phase.INIT, Phase.DEFAULT}) {
                // One process is client and server, so the client lists apply too.
                MixinEnvironment.getEnvironment(phase).setSide(Side.CLIENT);
            }
            configs.forEach(Mixins::addConfiguration);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, Phase.INIT);
            gotoPhase.invoke(null, Phase.DEFAULT);
            transformer = Service.factory.createTransformer();
        } catch (Throwable t) {
            report(Level.FATAL, "Mixin boot failed", t);
        }
        checkErrors();
        inst.addTransformer(new MixinBoot());
    }

    /** True when the agent has booted Mixin in this JVM. */
    public static boolean booted() { return transformer != null; }

    public static List<String> errors() {
        synchronized (ERRORS) {
            return List.copyOf(ERRORS);
        }
    }

    /** Throws when Mixin logged an error or a class failed to transform. */
    public static void checkErrors() {
        List<String> errors = errors();
        if (!errors.isEmpty()) throw new IllegalStateException("Mixin errors:\n" + String.join("\n", errors));
    }

    static void report(Level level, String message, Throwable t) {
        System.err.println("[Mixin " + level + "] " + message + (t == null ? "" : ": " + t));
        if (level.compareTo(Level.ERROR) <= 0) {
            if (t != null) t.printStackTrace();
            ERRORS.add(message + (t == null ? "" : ": " + t));
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String name, Class<?> redefining, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || name == null || redefining != null || BUSY.get()) return null;
        for (String prefix : SKIP) if (name.startsWith(prefix)) return null;
        BUSY.set(true);
        try {
            String dotted = name.replace('/', '.');
            byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
            return out == bytes ? null : out;
        } catch (Throwable t) {
            report(Level.FATAL, "Transforming " + name + " failed", t);
            return null;
        } finally {
            BUSY.set(false);
        }
    }
}
