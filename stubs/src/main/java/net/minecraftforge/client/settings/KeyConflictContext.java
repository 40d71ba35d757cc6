// Stand-in for Forge's KeyConflictContext (host, not the mod's code): UNIVERSAL is always active, IN_GAME only while no
// screen is open, GUI only while one is.
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL {
        @Override public boolean isActive() { return true; }
    },
    GUI {
        @Override public boolean isActive() { return Minecraft.m_91087_().f_91080_ != null; }
    },
    IN_GAME {
        @Override public boolean isActive() { return !GUI.isActive(); }
    }
}
