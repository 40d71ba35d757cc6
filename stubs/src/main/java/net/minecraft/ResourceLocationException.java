// Stand-in for Minecraft's ResourceLocationException (host, not the mod's code): thrown for an invalid id.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}
