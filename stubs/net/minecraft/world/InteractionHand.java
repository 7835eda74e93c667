// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
