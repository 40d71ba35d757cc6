package com.fenroria.worldparasite.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * All of the mod's keymaps — one for each parasite ability, plus the
 * skill-tree, core-form and field-journal keys.
 *
 * <p>All keys live inside the {@link #CATEGORY} Controls category rather
 * than Vanilla's {@code "key.categories.misc"} bucket.</p>
 *
 * <p>This class self-registers via {@link Mod.EventBusSubscriber}.</p>
 */
@Mod.EventBusSubscriber(modid = "worldparasite", bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class KeyBindings {

    /** Language key for the Controls category every binding sits under. */
    public static final String CATEGORY = "key.categories.worldparasite";

    private KeyBindings() {}

    /** Lash — default {@code G}. Requires the {@code LASH} skill. */
    public static KeyMapping ABILITY_LASH;

    /** Spore burst — default {@code H}. Requires the {@code SPORE_BURST} skill. */
    public static KeyMapping ABILITY_SPORE;

    /** Rupture — default {@code Z}. Requires the {@code RUPTURE} skill. */
    public static KeyMapping ABILITY_RUPTURE;

    /** Grab — held, default {@code V}. Requires the {@code GRAB} skill. */
    public static KeyMapping ABILITY_GRAB;

    /** Spit — default {@code B}. Requires the {@code SPIT} skill. */
    public static KeyMapping ABILITY_SPIT;

    /** Frenzy — default {@code X}. Requires the {@code FRENZY} skill. */
    public static KeyMapping ABILITY_FRENZY;

    /** Carapace — default {@code C}. Requires the {@code CARAPACE} skill. */
    public static KeyMapping ABILITY_CARAPACE;

    /** Skill-tree screen — default {@code K}. */
    public static KeyMapping OPEN_SKILLS;

    /** Core form — default {@code R}. Requires the {@code BECOME_CORE} skill. */
    public static KeyMapping CORE_FORM;

    /** Field-journal browser — default {@code J}. Requires owning the journal item. */
    public static KeyMapping OPEN_JOURNAL;

    /**
     * Runs once on the MOD bus and only on the client. Until then every mapping field is null, so
     * readers like ParasiteClientInput must not run before registration.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // The names are the language keys shown in Controls and the ids player rebinds are saved
        // under. Renaming one drops that player's saved binding.
        ABILITY_LASH     = key("key.worldparasite.lash",        GLFW.GLFW_KEY_G);
        ABILITY_SPORE    = key("key.worldparasite.spore_burst", GLFW.GLFW_KEY_H);
        ABILITY_RUPTURE  = key("key.worldparasite.rupture",     GLFW.GLFW_KEY_Z);
        ABILITY_GRAB     = key("key.worldparasite.grab",        GLFW.GLFW_KEY_V);
        ABILITY_SPIT     = key("key.worldparasite.spit",        GLFW.GLFW_KEY_B);
        ABILITY_FRENZY   = key("key.worldparasite.frenzy",       GLFW.GLFW_KEY_X);
        ABILITY_CARAPACE = key("key.worldparasite.carapace",     GLFW.GLFW_KEY_C);
        OPEN_SKILLS      = key("key.worldparasite.open_skills", GLFW.GLFW_KEY_K);
        CORE_FORM        = key("key.worldparasite.core_form", GLFW.GLFW_KEY_R);
        OPEN_JOURNAL     = key("key.worldparasite.open_journal", GLFW.GLFW_KEY_J);

        // Every mapping built above must be registered here. One left out never appears in
        // Controls and never reports presses.
        event.register(ABILITY_LASH);
        event.register(ABILITY_SPORE);
        event.register(ABILITY_RUPTURE);
        event.register(ABILITY_GRAB);
        event.register(ABILITY_SPIT);
        event.register(ABILITY_FRENZY);
        event.register(ABILITY_CARAPACE);
        event.register(OPEN_SKILLS);
        event.register(CORE_FORM);
        event.register(OPEN_JOURNAL);
    }

    /**
     * IN_GAME means a binding only conflicts with other in-game bindings and is inactive while a
     * screen is open. KEYSYM makes the default a keyboard key code.
     */
    private static KeyMapping key(String name, int defaultKeyCode) {
        return new KeyMapping(
                name,
                KeyConflictContext.IN_GAME,
                InputConstants.Type.KEYSYM,
                defaultKeyCode,
                CATEGORY);
    }
}
