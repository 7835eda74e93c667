// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world.level;

public enum GameType { SURVIVAL, SPECTATOR }
