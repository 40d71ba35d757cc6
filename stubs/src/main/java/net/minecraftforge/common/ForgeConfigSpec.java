// Stand-in for Forge's ForgeConfigSpec (host, not the mod's code): typed values read from/written to a night-config TOML config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import org.apache.commons.lang3.tuple.Pair;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> levelComments;
    private CommentedConfig childConfig;

    private ForgeConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> levelComments) {
        this.values = values;
        this.levelComments = levelComments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() {
        return childConfig != null;
    }

    /**
     * Takes a loaded config: missing or wrong-typed values get their default, numbers outside their
     * range are clamped, comments are written; a file config is saved when anything changed.
     */
    public void acceptConfig(CommentedConfig config) {
        boolean changed = false;
        // Comments are set here without counting as a change, so a file that differs only in its
        // comments is not saved; Forge counts comment fixes as corrections.
        for (Map.Entry<List<String>, String> e : levelComments.entrySet()) {
            config.setComment(e.getKey(), e.getValue());
        }
        // Only keys defined in the spec are checked; entries the spec does not define stay in the
        // config, whereas Forge removes them when correcting.
        for (ConfigValue<?> v : values) {
            Object raw = config.get(v.path);
            Object fixed = v.correct(raw);
            if (fixed != raw) {
                config.set(v.path, fixed);
                changed = true;
            }
            if (v.comment != null) config.setComment(v.path, v.comment);
        }
        this.childConfig = config;
        if (changed) save();
    }

    public void save() {
        if (childConfig instanceof FileConfig file) file.save();
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> levelComments = new HashMap<>();
        private String[] comment;

        public Builder comment(String... lines) {
            this.comment = lines;
            return this;
        }

        public Builder push(String name) {
            currentPath.addAll(Arrays.asList(name.split("\\.")));
            if (comment != null) levelComments.put(new ArrayList<>(currentPath), joined());
            comment = null;
            return this;
        }

        public Builder pop() {
            if (currentPath.isEmpty()) throw new IllegalArgumentException("Attempted to pop 1 elements when we only had: []");
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue, min, max));
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T o = consumer.apply(this);
            return Pair.of(o, this.build());
        }

        public ForgeConfigSpec build() {
            if (!currentPath.isEmpty()) throw new IllegalArgumentException("The config spec still has open sections: " + currentPath);
            return new ForgeConfigSpec(new ArrayList<>(values), new HashMap<>(levelComments));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            String text = (comment == null ? "" : joined()) + value.rangeComment();
            value.comment = text.isEmpty() ? null : text.startsWith("\n") ? text.substring(1) : text;
            comment = null;
            values.add(value);
            return value;
        }

        private String joined() {
            return String.join("\n", comment);
        }

        private List<String> fullPath(String path) {
            List<String> p = new ArrayList<>(currentPath);
            p.addAll(Arrays.asList(path.split("\\.")));
            return p;
        }
    }

    public abstract static class ConfigValue<T> implements java.util.function.Supplier<T> {
        final List<String> path;
        final T defaultValue;
        ForgeConfigSpec spec;
        String comment;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        /** The loaded value; the default while the config is not loaded. */
        @Override
        public T get() {
            // Before the spec is built or a config is loaded, this gives the default; Forge's get
            // fails in the development environment instead, and caches the value it reads, where
            // this reads the config on every call.
            if (spec == null || spec.childConfig == null) return defaultValue;
            Object raw = spec.childConfig.get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        public void set(T value) {
            if (spec == null || spec.childConfig == null) throw new IllegalStateException("Cannot set config value before config is loaded.");
            spec.childConfig.set(path, value);
        }

        public void save() {
            spec.save();
        }

        abstract T convert(Object raw);

        /** Returns raw itself when valid, otherwise the corrected value. */
        abstract Object correct(Object raw);

        String rangeComment() {
            return "";
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Boolean convert(Object raw) {
            return (Boolean) raw;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Boolean ? raw : defaultValue;
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(List<String> path, int defaultValue, int min, int max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Integer || raw instanceof Long)) return defaultValue;
            long v = ((Number) raw).longValue();
            if (v < min) return min;
            if (v > max) return max;
            return raw instanceof Integer ? raw : (Object) (int) v;
        }

        @Override
        String rangeComment() {
            // An open end is left blank, giving "Range: 0 ~" or "Range: ~ 10"; Forge writes "> 0"
            // for an open maximum and "< 10" for an open minimum.
            return "\nRange: " + (min == Integer.MIN_VALUE ? "" : min + " ") + "~" + (max == Integer.MAX_VALUE ? "" : " " + max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min;
        private final double max;

        DoubleValue(List<String> path, double defaultValue, double min, double max) {
            super(path, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }

        @Override
        Object correct(Object raw) {
            if (!(raw instanceof Number n)) return defaultValue;
            double v = n.doubleValue();
            if (v < min) return min;
            if (v > max) return max;
            return raw instanceof Double ? raw : (Object) v;
        }

        @Override
        String rangeComment() {
            return "\nRange: " + min + " ~ " + max;
        }
    }
}
