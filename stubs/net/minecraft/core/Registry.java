// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Registry<T> {
    private final Map<Identifier, T> entries = new LinkedHashMap<>();

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        // Never frozen here, so registering always works; frozen game registries reject new
        // entries.
        if (registry.entries.putIfAbsent(key.identifier(), value) != null) {
            throw new IllegalStateException("Duplicate registration of " + key.identifier());
        }
        return value;
    }

    public T getValue(Identifier id) { return entries.get(id); }

    public Map<Identifier, T> entries() { return entries; }

    public Identifier getKey(T value) {
        return entries.entrySet().stream().filter(e -> e.getValue() == value).map(Map.Entry::getKey).findFirst().orElse(null);
    }
}
