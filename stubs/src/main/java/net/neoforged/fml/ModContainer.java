// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** A loaded mod: its id, and the configs it registered (loaded from the config folder at once). */
public class ModContainer {
    private final String modId;
    private Path configDir;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId, Path configDir) {
        this.modId = modId;
        this.configDir = configDir;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
        ModConfig config = new ModConfig(type, spec, modId, configDir);
        configs.add(config);
        spec.load(config.getFullPath());
    }

    /** Stand-in loader: loads every registered config again, from another folder. */
    public void reloadConfigs(Path configDir) {
        this.configDir = configDir;
        configs.replaceAll(c -> new ModConfig(c.getType(), c.getSpec(), modId, configDir));
        configs.forEach(c -> c.getSpec().load(c.getFullPath()));
    }
}
