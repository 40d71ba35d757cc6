// Stand-in for Minecraft's KeyboardHandler (host, not the mod's code): what a GLFW key event does, as the game routes it:
// to the open screen, or to the key mappings when none is open; then Forge's InputEvent.Key.
package net.minecraft.client;

import java.util.HashSet;
import java.util.Set;

import net.minecraftforge.client.ForgeHooksClient;
import org.lwjgl.glfw.GLFW;

public class KeyboardHandler {
    private final Minecraft minecraft;
    /** Keys held down now (what GLFW's key state would report). */
    private final Set<Integer> held = new HashSet<>();

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** action: GLFW_PRESS, GLFW_REPEAT or GLFW_RELEASE. */
    public void keyPress(long window, int key, int scanCode, int action, int modifiers) {
        if (action == GLFW.GLFW_RELEASE) held.remove(key); else held.add(key);
        if (minecraft.f_91080_ != null) {
            if (action != GLFW.GLFW_RELEASE) minecraft.f_91080_.keyPressed(key, scanCode, modifiers);
            if (action == GLFW.GLFW_RELEASE) KeyMapping.set(key, false);
        } else {
            if (action == GLFW.GLFW_RELEASE) {
                KeyMapping.set(key, false);
            } else {
                KeyMapping.set(key, true);
                if (action == GLFW.GLFW_PRESS) KeyMapping.click(key);
            }
        }
        ForgeHooksClient.onKeyInput(key, scanCode, action, modifiers);
    }

    public boolean isKeyDown(int key) { return held.contains(key); }
}
