// Stand-in for Minecraft's KeyMapping (host, not the mod's code): a named key binding with a held flag and a queue of
// presses; the keyboard handler sets and clicks mappings by key code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraftforge.client.settings.IKeyConflictContext;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();
    private final String name;
    private final String category;
    private final InputConstants.Type type;
    private final int key;
    private final IKeyConflictContext keyConflictContext;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, IKeyConflictContext keyConflictContext, InputConstants.Type type,
                      int keyCode, String category) {
        this.name = name;
        this.category = category;
        this.type = type;
        this.key = keyCode;
        this.keyConflictContext = keyConflictContext;
        ALL.put(name, this);
    }

    /** A press of the key: every mapping bound to it queues one click. */
    public static void click(int keyCode) {
        for (KeyMapping m : ALL.values()) if (m.type == InputConstants.Type.KEYSYM && m.key == keyCode) ++m.clickCount;
    }

    /** The key went down or up: every mapping bound to it follows. */
    public static void set(int keyCode, boolean held) {
        for (KeyMapping m : ALL.values()) if (m.type == InputConstants.Type.KEYSYM && m.key == keyCode) m.isDown = held;
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL.values()) { m.isDown = false; m.clickCount = 0; }
    }

    /** Held, and its context (IN_GAME: no screen open) is active. */
    public boolean m_90857_() {
        return isDown && keyConflictContext.isActive();
    }

    /** Takes one queued press, if any. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        --clickCount;
        return true;
    }

    public String getName() { return name; }

    public int getKey() { return key; }

    @Override public String toString() { return name + "=" + key; }
}
