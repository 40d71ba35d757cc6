// Stand-in for Minecraft's SoundSource (host, not the mod's code): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS("block"),
    HOSTILE("hostile"),
    NEUTRAL("neutral"),
    PLAYERS("player");

    private final String name;

    SoundSource(String name) { this.name = name; }

    public String getName() { return name; }
}
