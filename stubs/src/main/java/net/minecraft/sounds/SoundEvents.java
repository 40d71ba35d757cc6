// Stand-in for Minecraft's SoundEvents (host, not the mod's code): the vanilla sounds the mod names, each a
// distinct SoundEvent whose id is its intermediate name (sounds play nothing here).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11675_ = register("f_11675_");
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11736_ = register("f_11736_");
    public static final SoundEvent f_11739_ = register("f_11739_");
    public static final SoundEvent f_11767_ = register("f_11767_");
    public static final SoundEvent f_11768_ = register("f_11768_");
    public static final SoundEvent f_11847_ = register("f_11847_");
    public static final SoundEvent f_11868_ = register("f_11868_");
    public static final SoundEvent f_11871_ = register("f_11871_");
    public static final SoundEvent f_11911_ = register("f_11911_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_11941_ = register("f_11941_");
    public static final SoundEvent f_12011_ = register("f_12011_");
    public static final SoundEvent f_12018_ = register("f_12018_");
    public static final SoundEvent f_12019_ = register("f_12019_");
    public static final SoundEvent f_12098_ = register("f_12098_");
    public static final SoundEvent f_12275_ = register("f_12275_");
    public static final SoundEvent f_12357_ = register("f_12357_");
    public static final SoundEvent f_12362_ = register("f_12362_");
    public static final SoundEvent f_12363_ = register("f_12363_");
    public static final SoundEvent f_12432_ = register("f_12432_");
    public static final SoundEvent f_12436_ = register("f_12436_");
    public static final SoundEvent f_12470_ = register("f_12470_");
    public static final SoundEvent f_12513_ = register("f_12513_");
    public static final SoundEvent f_12554_ = register("f_12554_");
    public static final SoundEvent f_12556_ = register("f_12556_");
    public static final SoundEvent f_12563_ = register("f_12563_");
    public static final SoundEvent f_144206_ = register("f_144206_");
    public static final SoundEvent f_144212_ = register("f_144212_");
    public static final SoundEvent f_144214_ = register("f_144214_");
    public static final SoundEvent f_144217_ = register("f_144217_");
    public static final SoundEvent f_144242_ = register("f_144242_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_215734_ = register("f_215734_");
    public static final SoundEvent f_215735_ = register("f_215735_");
    public static final SoundEvent f_215738_ = register("f_215738_");
    public static final SoundEvent f_215740_ = register("f_215740_");
    public static final SoundEvent f_215750_ = register("f_215750_");
    public static final SoundEvent f_215753_ = register("f_215753_");
    public static final SoundEvent f_215762_ = register("f_215762_");
    public static final SoundEvent f_215769_ = register("f_215769_");
    public static final SoundEvent f_215771_ = register("f_215771_");
    public static final SoundEvent f_215774_ = register("f_215774_");
    public static final SoundEvent f_215779_ = register("f_215779_");
    public static final SoundEvent f_215780_ = register("f_215780_");
    public static final SoundEvent f_215781_ = register("f_215781_");
    public static final SoundEvent f_271438_ = register("f_271438_");

    /**
     * Builds the event without registering it anywhere, unlike Minecraft, whose
     * SoundEvents.register also adds each event to the built-in sound event registry.
     */
    private static SoundEvent register(String name) {
        return SoundEvent.createVariableRangeEvent(new ResourceLocation("minecraft", name));
    }
}
