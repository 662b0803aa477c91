// Stand-in for NeoForge: written from selvivel's calls, not from its source.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileNotFoundAction;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * A config's entries (path, default, range, comment). {@link #load} reads its TOML file, corrects
 * missing, mistyped and out-of-range values, and rewrites the file with comments when needed.
 */
public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedConfig data;
    private Path file;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
        values.forEach(v -> v.spec = this);
    }

    public synchronized void load(Path file) {
        CommentedConfig read = Files.exists(file) ? new TomlParser().parse(file, FileNotFoundAction.THROW_ERROR) : null;
        CommentedConfig out = TomlFormat.newConfig(LinkedHashMap::new);
        boolean dirty = read == null;
        for (ConfigValue<?> v : values) {
            Object raw = read == null ? null : read.get(v.path);
            Object fixed = raw == null ? null : v.fix.apply(raw);
            if (fixed == null) fixed = v.def;
            dirty |= !fixed.equals(raw);
            v.value = fixed;
            out.set(v.path, fixed);
        }
        comments.forEach((path, c) -> out.setComment(path, c));
        this.file = file;
        this.data = out;
        if (dirty) save();
    }

    public synchronized void save() {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            new TomlWriter().write(data, file, WritingMode.REPLACE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T def;
        final Function<Object, T> fix;
        ModConfigSpec spec;
        Object value;

        ConfigValue(List<String> path, T def, Function<Object, T> fix) {
            this.path = path;
            this.def = def;
            this.fix = fix;
        }

        @SuppressWarnings("unchecked")
        @Override
        public T get() {
            if (spec == null || spec.data == null) throw new IllegalStateException("Cannot get config value before config is loaded: " + path);
            return (T) value;
        }

        /** Stores the value and saves the file. */
        public void set(T value) {
            get();
            // Each set rewrites the whole file at once, unlike NeoForge, where ConfigValue.set
            // only changes the loaded config and the file is written by a separate save call.
            this.value = value;
            spec.data.set(path, value);
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) { super(path, def, o -> o instanceof Boolean b ? b : null); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, o -> o instanceof Number n ? (int) Math.max(min, Math.min(max, n.longValue())) : null);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, o -> o instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : null);
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            current.add(name);
            takeComment(List.copyOf(current), "");
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("Attempted to pop a section that was never pushed");
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def), "");
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), def, min, max), range(min, max));
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, min, max), range(min, max));
        }

        public ModConfigSpec build() {
            if (!current.isEmpty()) throw new IllegalStateException("Unclosed section " + current);
            return new ModConfigSpec(List.copyOf(values), comments);
        }

        private List<String> path(String name) {
            List<String> path = new ArrayList<>(current);
            path.add(name);
            return List.copyOf(path);
        }

        private <V extends ConfigValue<?>> V add(V value, String extra) {
            for (ConfigValue<?> v : values)
                if (v.path.equals(value.path)) throw new IllegalArgumentException("Duplicate config key " + value.path);
            values.add(value);
            takeComment(value.path, extra);
            return value;
        }

        private void takeComment(List<String> path, String extra) {
            String c = comment == null ? extra : extra.isEmpty() ? " " + comment : " " + comment + "\n" + extra;
            if (!c.isEmpty()) comments.put(path, c);
            comment = null;
        }

        private static String range(Object min, Object max) {
            return " Range: " + min + " ~ " + max;
        }
    }
}
