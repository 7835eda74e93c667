// Stand-in for Fabric Loader (with Mixin): a java agent that reads fabric.mod.json, applies the mixins of its
// mixin configs to the classes as they load (MixinTransformer), then calls the main and the client entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.Instrumentation;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class MixinAgent {
    private MixinAgent() {}

    public static void premain(String arguments, Instrumentation instrumentation) throws Exception {
        // Fabric Loader loads the game and mods through its own class loader; this stub uses the
        // system class loader for everything.
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        JsonObject mod = readJson(loader, "fabric.mod.json");
        List<String> mixins = new ArrayList<>();
        for (JsonElement configName : array(mod, "mixins")) {
            JsonObject config = readJson(loader, configName.getAsString());
            String prefix = config.get("package").getAsString() + ".";
            for (String side : List.of("mixins", "client")) {
                array(config, side).forEach(name -> mixins.add(prefix + name.getAsString()));
            }
        }
        instrumentation.addTransformer(new MixinTransformer(loader, mixins));
        // The game's bootstrap: every item is registered before the mods start and before the client bakes its models.
        Class.forName("net.minecraft.world.item.Items", true, loader);

        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        // Here every entry must be a plain class name; Fabric also accepts objects with an adapter
        // and a value, and class::member references.
        for (JsonElement main : array(entrypoints, "main")) {
            ((ModInitializer) create(loader, main)).onInitialize();
        }
        for (JsonElement client : array(entrypoints, "client")) {
            ((ClientModInitializer) create(loader, client)).onInitializeClient();
        }
    }

    private static Object create(ClassLoader loader, JsonElement name) throws ReflectiveOperationException {
        return Class.forName(name.getAsString(), true, loader).getDeclaredConstructor().newInstance();
    }

    private static JsonArray array(JsonObject object, String name) {
        return object.has(name) ? object.getAsJsonArray(name) : new JsonArray();
    }

    private static JsonObject readJson(ClassLoader loader, String resource) throws IOException {
        try (InputStream stream = loader.getResourceAsStream(resource)) {
            if (stream == null) {
                throw new IOException("Missing " + resource + " on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
