// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One registered config: its type, spec and file (modid-type.toml in the config folder). */
public class ModConfig {
    private final Type type;
    private final ModConfigSpec spec;
    private final Path path;

    public ModConfig(Type type, ModConfigSpec spec, String modId, Path configDir) {
        this.type = type;
        this.spec = spec;
        this.path = configDir.resolve(modId + "-" + type.extension() + ".toml");
    }

    public Type getType() { return type; }

    public ModConfigSpec getSpec() { return spec; }

    public Path getFullPath() { return path; }

    public enum Type {
        COMMON, CLIENT;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
