package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.fenroria.worldparasite.ability.AbilityType;
import com.fenroria.worldparasite.ability.ApAbility;
import com.fenroria.worldparasite.ability.ParasiteAbilityManager;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.world.ApHostManager;

/** AP abilities, their skills, cooldowns and lockout, sent as the client would. */
class ApAbilitiesTest {

    @Test
    void skillsAndAbilitiesThroughPackets(@TempDir Path run) throws Exception {
        String out = LauncherRun.run(run, "/parasite infect", "send AbilityUsePacket frenzy", "player", "/parasite aplevel 8",
                "send SkillUnlockPacket 1", "send SkillUnlockPacket 3", "send SkillUnlockPacket 5", "send SkillUnlockPacket 7",
                "send SkillUnlockPacket 9", "send SkillUnlockPacket 10", "send SkillUnlockPacket 11",
                "/parasite mob wp_husk 3", "tick 100", "entities 8",
                "send AbilityUsePacket spore_burst", "send AbilityUsePacket rupture", "send AbilityUsePacket spit",
                "send AbilityUsePacket frenzy", "send AbilityUsePacket carapace", "send AbilityUsePacket lash",
                "send GrabControlPacket true", "tick 5", "send GrabControlPacket false", "player", "entities 8");
        String before = out.substring(0, out.indexOf("AP level set to 8"));
        assertFalse(before.contains("minecraft:strength"), before);
        for (String skill : new String[] {"Tendril Lash", "Spore Burst", "Rupture", "Tentacle Grab", "Corrosive Spit", "Frenzy", "Carapace"}) {
            assertTrue(out.contains("[ AP ] Skill unlocked: " + skill), out);
        }
        String after = out.substring(out.lastIndexOf("sent GrabControlPacket"));
        assertTrue(after.contains("[minecraft:strength x 2, Duration: 23") && after.contains("[minecraft:resistance x 2, Duration: 39"), after);
        assertTrue(after.contains("wallCooldown:95,platformCooldown:175,attackCooldown:") && after.contains("carapaceCooldown:595,"), after);
        assertTrue(Pattern.compile("attackCooldown:(35|115),").matcher(after).find(), after);
        // spore burst and rupture hit every husk around the player
        assertFalse(after.contains("health 16.0/16.0"), after);
    }

    @Test
    void lockoutCooldownsAndSkillRules() {
        var player = TestGame.PLAYER;
        ParasiteData data = ParasiteCapability.get(player);
        try {
            ApHostManager.cure(player);
            assertFalse(ParasiteAbilityManager.use(player, AbilityType.FRENZY));  // no parasite
            ApHostManager.inject(player);
            data.setApLevel(6);
            data.setSkillPoints(1);
            // FRENZY needs level 6, a point and SPIT unlocked first
            assertFalse(ApAbility.FRENZY.canUnlock(data));
            ParasiteAbilityManager.unlockSkill(player, ApAbility.FRENZY.ordinal());
            assertFalse(ApAbility.FRENZY.isUnlocked(data));
            data.addUnlockedSkill(ApAbility.SPIT.bit());
            data.setApLevel(5);
            assertFalse(ApAbility.FRENZY.canUnlock(data));
            data.setApLevel(6);
            ParasiteAbilityManager.unlockSkill(player, ApAbility.FRENZY.ordinal());
            assertTrue(ApAbility.FRENZY.isUnlocked(data));
            assertEquals(0, data.getSkillPoints());
            assertFalse(ApAbility.VITALITY.canUnlock(data));  // no points left
            assertEquals(ApAbility.VITALITY, ApAbility.byOrdinal(99));
            assertEquals(AbilityType.LASH, AbilityType.byId(99));

            // a lockout seals the abilities until it has ticked away
            data.setApLockout(2);
            assertFalse(ParasiteAbilityManager.use(player, AbilityType.FRENZY));
            data.tickCounters();
            data.tickCounters();
            assertTrue(ParasiteAbilityManager.use(player, AbilityType.FRENZY));
            // frenzy's cooldown (600 ticks) runs on game time
            assertFalse(ParasiteAbilityManager.use(player, AbilityType.FRENZY));
            for (int i = 0; i < 600; i++) TestGame.SERVER.tickServer();
            assertTrue(ParasiteAbilityManager.use(player, AbilityType.FRENZY));

            // lash's cooldown is a countdown in the player's data
            data.addUnlockedSkill(ApAbility.LASH.bit());
            assertTrue(ParasiteAbilityManager.use(player, AbilityType.LASH));
            assertEquals(100, data.getWallCooldown());
            assertFalse(ParasiteAbilityManager.use(player, AbilityType.LASH));
            for (int i = 0; i < 100; i++) data.tickCounters();
            assertTrue(ParasiteAbilityManager.use(player, AbilityType.LASH));
        } finally {
            ApHostManager.cure(player);
            data.setWallCooldown(0);
            data.setApLockout(0);
        }
    }

    @Test
    void lockoutCommand(@TempDir Path run) throws Exception {
        String out = LauncherRun.run(run, "/parasite lockout 5", "/parasite infect", "/parasite aplevel 6",
                "send SkillUnlockPacket 1", "send SkillUnlockPacket 3", "send SkillUnlockPacket 5", "send SkillUnlockPacket 7",
                "send SkillUnlockPacket 9", "send SkillUnlockPacket 10", "/parasite lockout 5", "send AbilityUsePacket frenzy",
                "player", "tick 100", "send AbilityUsePacket frenzy", "player");
        assertTrue(out.contains("You do not host an artificial parasite."), out);
        assertTrue(out.contains("Ability lockout set to 5s."), out);
        int last = out.lastIndexOf("#1 minecraft:player");
        assertTrue(out.contains("apLockout:100}") && !out.substring(0, last).contains("minecraft:strength"), out);
        assertTrue(out.substring(last).contains("[minecraft:strength x 2") && out.substring(last).contains("apLockout:0}"), out);
    }
}
