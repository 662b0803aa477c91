// Stand-in host: a mod file found on the class path by its META-INF/neoforge.mods.toml.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** root: the URL of the folder or jar holding the toml; modIds: its [[mods]]; mixins: its [[mixins]] configs. */
public record ModFile(String root, List<String> modIds, List<String> mixins) {
    public static final String TOML = "META-INF/neoforge.mods.toml";

    public static List<ModFile> scan() {
        try {
            List<ModFile> files = new ArrayList<>();
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(TOML))) {
                Config toml = new TomlParser().parse(url);
                String s = url.toString();
                files.add(new ModFile(s.substring(0, s.length() - TOML.length()),
                        list(toml, "mods", "modId"), list(toml, "mixins", "config")));
            }
            return files;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> list(Config toml, String table, String key) {
        List<Config> entries = toml.getOrElse(table, List.of());
        return entries.stream().map(c -> c.<String>get(key)).toList();
    }
}
