// Stand-in for Minecraft's SoundType (host, not the mod's code): a named volume/pitch pair; no sound is ever played.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_279557_ = new SoundType("empty", 1.0F, 1.0F);
    public static final SoundType f_56736_ = new SoundType("wood", 1.0F, 1.0F);
    public static final SoundType f_56739_ = new SoundType("gravel", 1.0F, 1.0F);
    public static final SoundType f_56740_ = new SoundType("grass", 1.0F, 1.0F);
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F);
    public static final SoundType f_56743_ = new SoundType("metal", 1.0F, 1.5F);
    public static final SoundType f_56744_ = new SoundType("glass", 1.0F, 1.0F);
    public static final SoundType f_56746_ = new SoundType("sand", 1.0F, 1.0F);
    public static final SoundType f_56750_ = new SoundType("slime_block", 1.0F, 1.0F);
    public static final SoundType f_56751_ = new SoundType("honey_block", 1.0F, 1.0F);
    public static final SoundType f_154654_ = new SoundType("amethyst", 1.0F, 1.0F);
    public static final SoundType f_154663_ = new SoundType("copper", 1.0F, 1.0F);
    public static final SoundType f_154677_ = new SoundType("deepslate", 1.0F, 1.0F);
    public static final SoundType f_222472_ = new SoundType("froglight", 1.0F, 1.0F);
    public static final SoundType f_222473_ = new SoundType("sculk", 1.0F, 1.0F);
    public static final SoundType LANTERN = new SoundType("lantern", 1.0F, 1.0F);

    private final String name;
    private final float volume;
    private final float pitch;

    /**
     * This holds only a name, a volume and a pitch; the game's SoundType takes its five sound
     * events instead of a name and does not override toString.
     */
    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    public float getVolume() { return volume; }

    public float getPitch() { return pitch; }

    @Override
    public String toString() { return name; }
}
