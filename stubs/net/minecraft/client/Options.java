// Stand-in for Minecraft 26.1 (Mojang names): only what the mod and the host steps call.
package net.minecraft.client;

public class Options {
    public int fov = 70;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public CameraType getCameraType() { return cameraType; }
    public void setCameraType(CameraType cameraType) { this.cameraType = cameraType; }
}
