// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON, THIRD_PERSON_BACK;

    public boolean isFirstPerson() {
        return this == FIRST_PERSON;
    }
}
