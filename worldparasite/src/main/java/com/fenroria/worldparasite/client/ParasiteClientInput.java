package com.fenroria.worldparasite.client;

import com.fenroria.worldparasite.ability.AbilityType;
import com.fenroria.worldparasite.ability.ApAbility;
import com.fenroria.worldparasite.client.screen.ApSkillTreeScreen;
import com.fenroria.worldparasite.client.screen.FieldJournalScreen;
import com.fenroria.worldparasite.network.AbilityUsePacket;
import com.fenroria.worldparasite.network.CoreFormPacket;
import com.fenroria.worldparasite.network.GrabControlPacket;
import com.fenroria.worldparasite.network.HarrowerMashPacket;
import com.fenroria.worldparasite.network.ModPackets;
import com.fenroria.worldparasite.network.QtePressPacket;
import com.fenroria.worldparasite.registry.ModBlocks;
import com.fenroria.worldparasite.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import org.lwjgl.glfw.GLFW;

/**
 * The parasite's client input surface: ability keys, the skill-tree and
 * journal screens, the harrower snare escape, QTE presses and the core-form
 * swim movement.
 */
@Mod.EventBusSubscriber(modid = "worldparasite", value = Dist.CLIENT)
public final class ParasiteClientInput {

    /** Whether the grab key was held last tick (to send press/release transitions). */
    private static boolean grabHeld = false;

    private ParasiteClientInput() {}

    /**
     * Freezes all movement input while the harrower has the player snared.
     */
    @SubscribeEvent
    public static void onMovementInput(MovementInputUpdateEvent event) {
        // Movement input is only touched while snared; otherwise it passes through unchanged.
        if (!ClientHarrowerGrab.active) return;
        Input input = event.getInput();
        input.f_108568_ = input.f_108569_ = input.f_108570_ = input.f_108571_ = false;
        input.f_108572_ = input.f_108573_ = false;    // no jumping or sneaking while snared
        input.f_108567_ = 0f;
        input.f_108566_ = 0f;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both phases. Handling only END makes every timer and fade
        // advance exactly once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        ClientParasiteState.clientTick();
        ClientAssimilation.tick();
        // Every 100 ticks, forget tracked entities that no longer exist in the
        // level so the render cache does not grow over a long session.
        Minecraft mc0 = Minecraft.m_91087_();
        // The sweep needs both a level and a player, and it runs only on ticks where f_19797_ is a
        // multiple of 100.
        if (mc0.f_91073_ != null && mc0.f_91074_ != null && mc0.f_91074_.f_19797_ % 100 == 0
                && !ClientAssimilation.isEmpty()) {
            // ids() returns a snapshot, so forget() can remove entries during this loop.
            for (Integer id : ClientAssimilation.ids()) {
                if (mc0.f_91073_.m_6815_(id) == null) {
                    ClientAssimilation.forget(id);
                }
            }
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        boolean host = ClientParasiteState.hasParasite;
        long skills = ClientParasiteState.unlockedSkills;
        // While a QTE is live, abilities and the skill tree are blocked.
        boolean qteActive = ClientParasiteState.qteType != 0;

        // Skill tree opens for hosts outside a QTE; the journal needs the journal item.
        while (KeyBindings.OPEN_SKILLS.m_90859_()) {
            // The loop drains every queued press. Presses made while the check fails are used up,
            // not saved to fire later.
            if (host && mc.f_91080_ == null && !qteActive) mc.m_91152_(new ApSkillTreeScreen());
        }
        while (KeyBindings.OPEN_JOURNAL.m_90859_()) {
            // The journal ignores host status and QTEs. It needs only no open screen and at least
            // one journal item in the inventory.
            if (mc.f_91080_ == null
                    && mc.f_91074_.m_150109_().m_18947_(
                            ModItems.FIELD_JOURNAL.get()) > 0) {
                mc.m_91152_(new FieldJournalScreen());
            }
        }

        // Swim-like movement inside the core's flesh while in core form.
        if (ClientParasiteState.coreForm && mc.f_91073_ != null) applyCoreSwim(mc);

        // Ability binds need a host, no open screen, no lockout and no QTE.
        boolean canAct = mc.f_91080_ == null && host
                && ClientParasiteState.apLockout <= 0 && !qteActive;

        // Grab hold: engaged while held, released on let-go.
        boolean wantGrab = canAct
                && ApAbility.GRAB.isUnlocked(skills)
                && KeyBindings.ABILITY_GRAB.m_90857_();
        // Packets go out only on state changes, not every tick. If canAct turns false mid-hold
        // (screen, lockout, QTE), a release is sent.
        if (wantGrab && !grabHeld) {
            grabHeld = true;
            ModPackets.sendToServer(new GrabControlPacket(true));
        } else if (!wantGrab && grabHeld) {
            grabHeld = false;
            ModPackets.sendToServer(new GrabControlPacket(false));
        }

        while (KeyBindings.ABILITY_LASH.m_90859_()) {
            if (canAct && ApAbility.LASH.isUnlocked(skills)) {
                // Each queued press sends its own packet, so several presses within one tick send
                // several packets.
                ModPackets.sendToServer(new AbilityUsePacket(AbilityType.LASH));
            }
        }
        while (KeyBindings.ABILITY_SPORE.m_90859_()) {
            if (canAct && ApAbility.SPORE_BURST.isUnlocked(skills)) {
                ModPackets.sendToServer(new AbilityUsePacket(AbilityType.SPORE_BURST));
            }
        }
        while (KeyBindings.ABILITY_RUPTURE.m_90859_()) {
            if (canAct && ApAbility.RUPTURE.isUnlocked(skills)) {
                ModPackets.sendToServer(new AbilityUsePacket(AbilityType.RUPTURE));
            }
        }
        while (KeyBindings.ABILITY_SPIT.m_90859_()) {
            if (canAct && ApAbility.SPIT.isUnlocked(skills)) {
                ModPackets.sendToServer(new AbilityUsePacket(AbilityType.SPIT));
            }
        }
        while (KeyBindings.ABILITY_FRENZY.m_90859_()) {
            if (canAct && ApAbility.FRENZY.isUnlocked(skills)) {
                ModPackets.sendToServer(new AbilityUsePacket(AbilityType.FRENZY));
            }
        }
        while (KeyBindings.ABILITY_CARAPACE.m_90859_()) {
            if (canAct && ApAbility.CARAPACE.isUnlocked(skills)) {
                ModPackets.sendToServer(new AbilityUsePacket(AbilityType.CARAPACE));
            }
        }
        while (KeyBindings.CORE_FORM.m_90859_()) {
            if (canAct && ApAbility.BECOME_CORE.isUnlocked(skills)) {
                // Same gate as the abilities, so core form cannot be toggled during a QTE or
                // lockout.
                ModPackets.sendToServer(new CoreFormPacket());
            }
        }
    }

    /**
     * Raw key-press hook for input that is not a key mapping:
     *
     * <ul>
     *   <li>{@link ClientHarrowerGrab} — a SPACE press while snared bumps the
     *       escape count (locally at once, on the server by packet).</li>
     *   <li>{@link ClientParasiteState} — QTE presses while in core form: type 2
     *       accepts any arrow key; type 1 accepts the target key, or any arrow
     *       when the target is an arrow; other types need the exact key.</li>
     * </ul>
     */
    @SubscribeEvent
    public static void onKeyInput(InputEvent.Key event) {
        // Key-repeat events are ignored, so holding SPACE counts as a single mash.
        if (event.getAction() != GLFW.GLFW_PRESS) return;

        // Harrower snare: a SPACE press while SNARED bumps the mash.
        if (ClientHarrowerGrab.active && event.getKey() == GLFW.GLFW_KEY_SPACE) {
            Minecraft mc = Minecraft.m_91087_();
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                ClientHarrowerGrab.localBump();
                ModPackets.sendToServer(new HarrowerMashPacket());
            }
            // SPACE while snared never reaches QTE handling, even when a screen is open and no
            // mash is counted.
            return;
        }

        int type = ClientParasiteState.qteType;
        // QTE presses only count for a host in core form.
        if (type == 0 || !ClientParasiteState.hasParasite || !ClientParasiteState.coreForm) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91080_ != null) return;
        int[] seq = ClientParasiteState.qteSeq;
        // Guards the element-0 reads below.
        if (seq.length == 0) return;
        int key = event.getKey();
        boolean relevant;
        if (type == 2) {
            // Type 2 ignores the sequence contents; any arrow key is sent.
            relevant = isArrow(key);
        } else if (type == 1) {
            // Arrows are interchangeable when the target key is an arrow.
            relevant = key == seq[0] || (isArrow(seq[0]) && isArrow(key));
        } else {
            // Any other nonzero type needs the exact target key.
            relevant = key == seq[0];
        }
        if (relevant) {
            // The pressed key is sent rather than the target, so the server can judge an arrow
            // that stands in for another arrow.
            ModPackets.sendToServer(new QtePressPacket(key));
        }
    }

    /** Whether the key code is one of the four arrow keys. */
    private static boolean isArrow(int key) {
        return key == GLFW.GLFW_KEY_UP || key == GLFW.GLFW_KEY_DOWN
                || key == GLFW.GLFW_KEY_LEFT || key == GLFW.GLFW_KEY_RIGHT;
    }

    /**
     * Swim-like movement while in core form inside the core mass: Shift sinks,
     * jump rises, a submerged head drifts upward, feet-only contact holds the
     * vertical speed at zero. Horizontal speed is damped like water resistance.
     */
    private static void applyCoreSwim(Minecraft mc) {
        LocalPlayer player = mc.f_91074_;
        Block core = ModBlocks.AP_CORE_MASS.get();
        BlockPos feet = player.m_20183_();
        boolean feetIn = mc.f_91073_.m_8055_(feet).m_60713_(core);
        boolean eyeIn = mc.f_91073_.m_8055_(BlockPos.m_274446_(player.m_146892_()))
                .m_60713_(core);
        // Either the feet or the eye block must be core mass to swim.
        if (!feetIn && !eyeIn) return; // not inside the core mass

        player.f_19789_ = 0f; // no fall damage while swimming in the mass
        player.m_183634_();
        Vec3 v = player.m_20184_();
        double vy;
        // Sinking adds 0.05 per tick down to −0.3 (six ticks from rest). Rising adds 0.06 up to
        // 0.3 (five ticks).
        if (player.m_6144_()) vy = Math.max(-0.3, v.f_82480_ - 0.05);      // Shift: sink
        else if (mc.f_91066_.f_92089_.m_90857_()) vy = Math.min(0.3, v.f_82480_ + 0.06); // jump: rise
        else if (eyeIn) vy = Math.min(0.12, v.f_82480_ * 0.7 + 0.06);      // idle: rise + glide
        else vy = 0.0;                                                     // feet-level: float
        // Horizontal speed keeps 80% each tick: 1.0, then 0.8, then 0.64.
        player.m_20334_(v.f_82479_ * 0.8, vy, v.f_82481_ * 0.8);
    }
}
