// Stand-in for Minecraft's MapColor (host, not the mod's code): an id and an RGB colour.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);   // metal
    public static final MapColor f_283947_ = new MapColor(11, 0x707070);  // stone
    public static final MapColor f_283750_ = new MapColor(15, 0xD87F33);  // orange
    public static final MapColor f_283869_ = new MapColor(17, 0x6699D8);  // light blue
    public static final MapColor f_283832_ = new MapColor(18, 0xE5E533);  // yellow
    public static final MapColor f_283818_ = new MapColor(21, 0x4C4C4C);  // gray
    public static final MapColor f_283779_ = new MapColor(22, 0x999999);  // light gray
    public static final MapColor f_283772_ = new MapColor(23, 0x4C7F99);  // cyan
    public static final MapColor f_283889_ = new MapColor(24, 0x7F3FB2);  // purple
    public static final MapColor f_283892_ = new MapColor(26, 0x664C33);  // brown
    public static final MapColor f_283909_ = new MapColor(28, 0x993333);  // red
    public static final MapColor f_283927_ = new MapColor(29, 0x191919);  // black
    public static final MapColor f_283757_ = new MapColor(30, 0xFAEE4D);  // gold
    public static final MapColor f_283875_ = new MapColor(59, 0x646464);  // deepslate

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
