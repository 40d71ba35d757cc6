// Stand-in for Mojang's InputConstants (host, not the mod's code): the kinds of input a key code names.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }
}
