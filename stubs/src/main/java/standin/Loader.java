// Stand-in host: the mod loader (finds the mods, checks their mixins, builds buses, fires the load events).
package standin;

import io.github.razordevs.deep_aether.DeepAether;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixins;
import standin.mixin.MixinBoot;

/**
 * {@link #boot(Path)} loads every mod whose META-INF/neoforge.mods.toml is on the class path, as
 * the client (client and server in one process). The JVM must run with the stubs jar as agent.
 */
public final class Loader {
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static Loader instance;
    private static RuntimeException failure;

    public final IEventBus modBus = BusBuilder.builder().build();
    public final Map<String, ModContainer> containers = new LinkedHashMap<>();
    public final Map<String, Object> mods = new LinkedHashMap<>();
    /** Registry key to id to value, as the DeferredRegisters bound them. */
    public final Map<ResourceKey<?>, Map<ResourceLocation, Object>> registries;
    /** The renderers built from RegisterRenderers, with AddLayers applied. */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    /** Class names of the mixins applied to their targets. */
    public final Set<String> mixins = new TreeSet<>();
    private Path gameDir;

    /** Boots once per JVM; later calls return the same loader, reloading the configs from another game folder. */
    public static synchronized Loader boot(Path gameDir) {
        if (failure != null) throw new IllegalStateException("The boot failed before", failure);
        if (instance == null) {
            try {
                instance = new Loader(gameDir);
            } catch (RuntimeException e) {
                throw failure = e;
            }
        } else if (!instance.gameDir.equals(gameDir)) {
            instance.gameDir = gameDir;
            instance.containers.values().forEach(c -> c.reloadConfigs(gameDir.resolve("config")));
        }
        return instance;
    }

    private Loader(Path gameDir) {
        if (!MixinBoot.booted())
            throw new IllegalStateException("Mixin is not booted: run the JVM with -javaagent:<selvivel-stubs jar>");
        this.gameDir = gameDir;
        List<ModFile> files = ModFile.scan();
        if (files.isEmpty()) throw new IllegalStateException("No " + ModFile.TOML + " on the class path");
        checkMixins(files);
        // Registers one mod's listeners on the mod bus before any mod is constructed, a direct
        // call FML itself does not make.
        DeepAether.register(modBus);
        for (ModFile file : files) {
            Map<String, String> found = scan(file.root());
            for (String modId : file.modIds()) construct(modId, found);
        }
        // Posts a single RegisterEvent carrying every registry, whereas NeoForge posts one
        // RegisterEvent for each registry.
        RegisterEvent registry = modBus.post(new RegisterEvent());
        registries = registry.getEntries();
        modBus.post(new RegisterPayloadHandlersEvent());
        Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();
        modBus.post(new EntityRenderersEvent.RegisterRenderers(providers));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context();
        // Builds each renderer once at boot with one shared context; the game builds them again on
        // every resource reload.
        providers.forEach((type, provider) -> renderers.put(type, provider.create(context)));
        modBus.post(new EntityRenderersEvent.AddLayers(renderers));
        MixinBoot.checkErrors();
    }

    /** Loads every mixin's targets now, so that a failed mixin fails the boot, and checks that each listed mixin applied. */
    private void checkMixins(List<ModFile> files) {
        ClassLoader cl = ClassLoader.getSystemClassLoader();
        Set<String> listed = new TreeSet<>();
        for (ModFile file : files) {
            for (String config : file.mixins()) {
                try (InputStreamReader in = new InputStreamReader(cl.getResourceAsStream(config))) {
                    JsonObject json = JsonParser.parseReader(in).getAsJsonObject();
                    for (String list : new String[] {"mixins", "client"})
                        if (json.has(list)) json.getAsJsonArray(list).forEach(m -> listed.add(json.get("package").getAsString() + "." + m.getAsString()));
                } catch (IOException | RuntimeException e) {
                    throw new IllegalStateException("Mixin config " + config + " failed", e);
                }
            }
        }
        for (String mixin : listed) {
            try {
                // Loads each target class up front so a failing mixin fails the boot; Mixin itself
                // applies a mixin only when its target is first loaded.
                for (String target : targets(cl, mixin)) Class.forName(target, false, cl);
            } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                throw new IllegalStateException("Mixin " + mixin + " failed", e);
            }
        }
        MixinBoot.checkErrors();
        Set<String> notApplied = new TreeSet<>();
        listed.forEach(m -> (Mixins.getMixinsForClass(m).isEmpty() ? notApplied : mixins).add(m));
        if (!notApplied.isEmpty()) throw new IllegalStateException("Mixins not applied: " + notApplied);
    }

    /** The target class names of a mixin class, from its @Mixin annotation. */
    private static List<String> targets(ClassLoader cl, String mixin) throws IOException {
        List<String> targets = new ArrayList<>();
        try (InputStream in = cl.getResourceAsStream(mixin.replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                    if (!desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String n, Object value) {
                                    if (value instanceof Type t) targets.add(t.getClassName());
                                    else if (name.equals("targets")) targets.add(value.toString().replace('/', '.'));
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    private void construct(String modId, Map<String, String> found) {
        ModContainer container = new ModContainer(modId, gameDir.resolve("config"));
        containers.put(modId, container);
        try {
            for (Map.Entry<String, String> e : found.entrySet()) {
                Class<?> c = Class.forName(e.getKey());
                if (e.getValue().equals(MOD) && c.getAnnotation(Mod.class).value().equals(modId)) {
                    // Takes the first public constructor, where FML requires exactly one and fails
                    // otherwise.
                    Constructor<?> ctor = c.getConstructors()[0];
                    Object[] args = Arrays.stream(ctor.getParameterTypes())
                            .map(t -> t == IEventBus.class ? modBus : t == ModContainer.class ? container : t == Dist.class ? Dist.CLIENT : null)
                            .toArray();
                    mods.put(modId, ctor.newInstance(args));
                }
            }
            for (Map.Entry<String, String> e : found.entrySet()) {
                Class<?> c = Class.forName(e.getKey());
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
                if (!Arrays.asList(sub.value()).contains(Dist.CLIENT)) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Loading mod " + modId + " failed", e);
        }
        if (!mods.containsKey(modId)) throw new IllegalStateException("No @Mod(\"" + modId + "\") class found");
    }

    /** Class name to the annotation (Mod or EventBusSubscriber) found on it, read without loading the class. */
    private static Map<String, String> scan(String root) {
        Map<String, String> found = new LinkedHashMap<>();
        try (FileSystem jar = root.startsWith("jar:") ? FileSystems.newFileSystem(Path.of(URI.create(root.substring(4, root.indexOf("!/"))))) : null;
             Stream<Path> walk = Files.walk(jar != null ? jar.getPath("/") : Path.of(URI.create(root)))) {
            for (Path p : (Iterable<Path>) walk.filter(p -> p.toString().endsWith(".class"))::iterator) {
                ClassReader reader = new ClassReader(Files.readAllBytes(p));
                reader.accept(new ClassVisitor(Opcodes.ASM9) {
                    @Override
                    public AnnotationVisitor visitAnnotation(String desc, boolean visible) {
                        if (desc.equals(MOD) || desc.equals(SUBSCRIBER)) found.put(reader.getClassName().replace('/', '.'), desc);
                        return null;
                    }
                }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Scanning " + root + " failed", e);
        }
        return found;
    }
}
