package com.fenroria.worldparasite.ability;

import com.fenroria.worldparasite.capability.ParasiteData;

import org.jetbrains.annotations.Nullable;

/**
 * The Ability-Point skill tree — every ability the parasite can earn. Every bindable
 * active except {@link #BECOME_CORE} is backed 1:1 by an {@link AbilityType}. Skills unlock
 * with a point at {@link #requiredLevel ability level}; branch skills require their
 * {@link #prerequisite}.
 */
public enum ApAbility {

    // ── Tier 1 (ability level 1) ─────────────────────────────────────────────
    VITALITY("Vitality", "Passive: +20% maximum health.", Kind.PASSIVE, "", 1, null, 0, 0),
    /**
     * Arguments: name, description, kind, hotbar key, required level, prerequisite, GUI row, GUI
     * column. Each row is the required level minus one; passives sit in column 0, actives in
     * column 2, and the apex alone in column 1.
     */
    LASH("Tendril Lash",
            "[G] Whip a tendril at what you're aiming at: heavy damage, and it yanks the foe to you.",
            Kind.ACTIVE, "G", 1, null, 0, 2),

    // ── Tier 2 (level 2) ─────────────────────────────────────────────────────
    FEROCITY("Ferocity", "Passive: +25% melee attack damage.", Kind.PASSIVE, "", 2, VITALITY, 1, 0),
    SPORE_BURST("Spore Burst",
            "[H] Erupt a cloud of corrosive spores — damage + poison + slow to everything around you.",
            Kind.ACTIVE, "H", 2, LASH, 1, 2),

    // ── Tier 3 (level 3) ─────────────────────────────────────────────────────
    REGENESIS("Regenesis",
            "Passive: steadily regenerate health — much faster while standing on corruption.",
            Kind.PASSIVE, "", 3, FEROCITY, 2, 0),
    RUPTURE("Rupture",
            "[Z] Slam the ground: a shockwave that damages and flings back every foe near you.",
            Kind.ACTIVE, "Z", 3, SPORE_BURST, 2, 2),

    // ── Tier 4 (level 4) ─────────────────────────────────────────────────────
    ALACRITY("Alacrity", "Passive: +15% movement speed.", Kind.PASSIVE, "", 4, REGENESIS, 3, 0),
    GRAB("Tentacle Grab",
            "[V] Hold to seize a foe and drag it around, savaging it (and reel yourself to walls).",
            Kind.ACTIVE, "V", 4, RUPTURE, 3, 2),

    // ── Tier 5 (level 5) ─────────────────────────────────────────────────────
    TOUGHNESS("Toughness", "Passive: +8 armor.", Kind.PASSIVE, "", 5, ALACRITY, 4, 0),
    SPIT("Corrosive Spit",
            "[B] Fire a ranged glob of spores that damages and poisons what it hits.",
            Kind.ACTIVE, "B", 5, GRAB, 4, 2),

    // ── Tier 6 (level 6) ─────────────────────────────────────────────────────
    FRENZY("Frenzy",
            "[X] Whip yourself into a frenzy: Strength + Speed + Haste for a while.",
            Kind.ACTIVE, "X", 6, SPIT, 5, 2),

    // ── Tier 7 (level 7) ─────────────────────────────────────────────────────
    CARAPACE("Carapace",
            "[C] Harden into a parasitic shell: Resistance + Absorption + Regeneration, and the shell skin.",
            Kind.ACTIVE, "C", 7, FRENZY, 6, 2),

    // ── Tier 8 — the apex ────────────────────────────────────────────────────
    BECOME_CORE("Become the Core",
            "[R] At full power, transform into a counter-core and devour the World Parasite.",
            Kind.ACTIVE, "R", 8, CARAPACE, 7, 1);

    public enum Kind { ACTIVE, PASSIVE }

    public final String displayName;
    public final String description;
    public final Kind kind;
    /** Hotbar-binding label for actives ({@code ""} for passives). */
    public final String key;
    public final int requiredLevel;
    @Nullable
    public final ApAbility prerequisite;
    public final int guiRow;
    public final int guiCol;

    ApAbility(String displayName, String description, Kind kind, String key, int requiredLevel,
              @Nullable ApAbility prerequisite, int guiRow, int guiCol) {
        this.displayName = displayName;
        this.description = description;
        this.kind = kind;
        this.key = key;
        this.requiredLevel = requiredLevel;
        this.prerequisite = prerequisite;
        this.guiRow = guiRow;
        this.guiCol = guiCol;
    }

    /** Single-bit mask in {@link ParasiteData}'s unlocked-skills bitset. */
    public long bit() {
        // Bits follow ordinal, so inserting or reordering constants changes what stored masks
        // mean; e.g. LASH has ordinal 1 and bit 2. A long holds at most 64 skills, because the
        // shift count wraps at 64.
        return 1L << ordinal();
    }

    public boolean isUnlocked(long mask) {
        return (mask & bit()) != 0L;
    }

    /**
     * Null data or a player without the parasite always counts as locked, whatever the stored mask
     * says.
     */
    public boolean isUnlocked(@Nullable ParasiteData data) {
        return data != null && data.hasParasite() && isUnlocked(data.getUnlockedSkills());
    }

    /**
     * True when the skill can be unlocked right now: not yet unlocked, the player's level
     * reaches {@link #requiredLevel}, there is at least one point to spend, and the
     * {@link #prerequisite} (if any) is already unlocked.
     */
    public boolean canUnlock(@Nullable ParasiteData data) {
        if (data == null || !data.hasParasite() || isUnlocked(data.getUnlockedSkills())) {
            return false;
        }
        // The level check uses <, so a skill becomes available exactly at requiredLevel. Points
        // are checked here but not deducted.
        if (data.getApLevel() < requiredLevel || data.getSkillPoints() <= 0) {
            return false;
        }
        return prerequisite == null || prerequisite.isUnlocked(data.getUnlockedSkills());
    }

    /** {@link ParasiteData}-free variant of {@link #canUnlock}, working on raw values. */
    public boolean isAvailable(long mask, int apLevel, int skillPoints) {
        // Same rules as canUnlock but without the hasParasite check; keep the two in step.
        if (isUnlocked(mask) || apLevel < requiredLevel || skillPoints <= 0) {
            return false;
        }
        return prerequisite == null || prerequisite.isUnlocked(mask);
    }

    public static ApAbility forType(AbilityType type) {
        // No default branch, so an AbilityType constant added without a case here fails to
        // compile.
        return switch (type) {
            case LASH -> LASH;
            case SPORE_BURST -> SPORE_BURST;
            case GRAB -> GRAB;
            case CARAPACE -> CARAPACE;
            case RUPTURE -> RUPTURE;
            case SPIT -> SPIT;
            case FRENZY -> FRENZY;
        };
    }

    /**
     * Out-of-range ordinals, e.g. -1 or 13, return VITALITY instead of throwing.
     */
    public static ApAbility byOrdinal(int ordinal) {
        ApAbility[] v = values();
        return ordinal >= 0 && ordinal < v.length ? v[ordinal] : VITALITY;
    }
}
