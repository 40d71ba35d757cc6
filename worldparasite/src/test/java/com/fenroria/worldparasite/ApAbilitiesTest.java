/*
 * Checks the AP ability rules by calling the managers directly on the shared test player.
 * Unlocking FRENZY needs the level, a skill point and SPIT. A lockout blocks every use until it
 * has ticked away. FRENZY's cooldown follows server ticks, while LASH's follows the wall cooldown
 * counter. The finally block cures the player and zeroes the wall cooldown and lockout, so later
 * tests on the same player start from a clean state.
 */
package com.fenroria.worldparasite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenroria.worldparasite.ability.AbilityType;
import com.fenroria.worldparasite.ability.ApAbility;
import com.fenroria.worldparasite.ability.ParasiteAbilityManager;
import com.fenroria.worldparasite.capability.ParasiteCapability;
import com.fenroria.worldparasite.capability.ParasiteData;
import com.fenroria.worldparasite.world.ApHostManager;

/** The rules of AP abilities: skills, cooldowns and lockout (their keys and packets run in ClientKeysScreensTest). */
class ApAbilitiesTest {

    @Test
    void lockoutCooldownsAndSkillRules() {
        var player = TestGame.PLAYER;
        ParasiteData data = ParasiteCapability.get(player);
        try {
            // Curing first makes the use below fail for lack of a parasite, whatever an earlier
            // test left on this player.
            ApHostManager.cure(player);
            assertFalse(ParasiteAbilityManager.use(player, AbilityType.FRENZY));  // no parasite
            ApHostManager.inject(player);
            data.setApLevel(6);
            data.setSkillPoints(1);
            // FRENZY needs level 6, a point and SPIT unlocked first
            assertFalse(ApAbility.FRENZY.canUnlock(data));
            // SPIT is still locked here, so this call leaves FRENZY locked even though the level
            // and the point would suffice.
            ParasiteAbilityManager.unlockSkill(player, ApAbility.FRENZY.ordinal());
            assertFalse(ApAbility.FRENZY.isUnlocked(data));
            data.addUnlockedSkill(ApAbility.SPIT.bit());
            // Once SPIT is unlocked, dropping to level 5 shows that the level requirement still
            // holds on its own.
            data.setApLevel(5);
            assertFalse(ApAbility.FRENZY.canUnlock(data));
            data.setApLevel(6);
            ParasiteAbilityManager.unlockSkill(player, ApAbility.FRENZY.ordinal());
            assertTrue(ApAbility.FRENZY.isUnlocked(data));
            assertEquals(0, data.getSkillPoints());
            assertFalse(ApAbility.VITALITY.canUnlock(data));  // no points left
            // An out-of-range ordinal or id resolves to VITALITY or LASH rather than failing.
            assertEquals(ApAbility.VITALITY, ApAbility.byOrdinal(99));
            assertEquals(AbilityType.LASH, AbilityType.byId(99));

            // a lockout seals the abilities until it has ticked away
            data.setApLockout(2);
            assertFalse(ParasiteAbilityManager.use(player, AbilityType.FRENZY));
            // A lockout of 2 is cleared after exactly two counter ticks.
            data.tickCounters();
            data.tickCounters();
            assertTrue(ParasiteAbilityManager.use(player, AbilityType.FRENZY));
            // frenzy's cooldown (600 ticks) runs on game time
            assertFalse(ParasiteAbilityManager.use(player, AbilityType.FRENZY));
            // The whole server is ticked so that game time moves on by the 600-tick cooldown.
            for (int i = 0; i < 600; i++) TestGame.SERVER.tickServer();
            assertTrue(ParasiteAbilityManager.use(player, AbilityType.FRENZY));

            // lash's cooldown is a countdown in the player's data
            data.addUnlockedSkill(ApAbility.LASH.bit());
            assertTrue(ParasiteAbilityManager.use(player, AbilityType.LASH));
            // Using LASH sets the wall cooldown to 100, and 100 counter ticks bring it back down
            // so LASH works again.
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

}
