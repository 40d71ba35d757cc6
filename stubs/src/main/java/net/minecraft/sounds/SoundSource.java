// Stand-in for Minecraft's SoundSource (host, not the mod's code): the volume category of a sound.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
