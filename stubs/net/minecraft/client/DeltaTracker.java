// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
