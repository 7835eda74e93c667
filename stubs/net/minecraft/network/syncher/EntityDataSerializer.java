// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
