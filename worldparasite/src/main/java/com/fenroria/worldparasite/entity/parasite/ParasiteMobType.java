/*
 * Table of all parasite mob variants. Each constant fixes an id, a faction, an archetype, a body
 * model, hitbox width and height, a render scale, max health, attack damage, speed and a tier.
 * ParasiteMob reads faction and archetype to choose targets, goals and on-hit or on-death effects,
 * and compares some constants by identity to add pounce or charge goals. The fields are final and
 * only read through accessors.
 */
package com.fenroria.worldparasite.entity.parasite;

/** The 26 hostile parasite mobs and their gameplay data. Each maps to one
 *  {@link ParasiteMob} entity class driven by the {@link BodyModel} geometry. */
public enum ParasiteMobType {

    // ---- WP swarm (15) ----
    WP_CRAWLER("wp_crawler", Faction.WP, Archetype.MELEE, BodyModel.CRAWLER, 1.4f, 0.9f, 1.0f, 10, 2, 0.32, 1),
    WP_HUSK("wp_husk", Faction.WP, Archetype.MELEE, BodyModel.HUSK, 0.6f, 1.95f, 1.0f, 16, 3, 0.25, 1),
    WP_MITE("wp_mite", Faction.WP, Archetype.MELEE, BodyModel.MITE, 0.4f, 0.3f, 1.0f, 5, 1, 0.4, 1),
    WP_DRILLER("wp_driller", Faction.WP, Archetype.DRILLER, BodyModel.DRILLER, 0.5f, 0.4f, 1.3f, 12, 3, 0.4, 2),
    WP_SPITTER("wp_spitter", Faction.WP, Archetype.RANGED, BodyModel.MITE, 0.7f, 0.6f, 1.6f, 10, 2, 0.28, 2),
    WP_BLOAT("wp_bloat", Faction.WP, Archetype.BLOATER, BodyModel.BLOAT, 1.2f, 1.2f, 1.4f, 18, 2, 0.2, 2),
    /**
     * The mortars are the only constants with speed 0.0, in both factions.
     */
    WP_MORTAR("wp_mortar", Faction.WP, Archetype.RANGED, BodyModel.MORTAR, 0.7f, 1.8f, 1.0f, 20, 2, 0.0, 3),
    WP_BRUTE("wp_brute", Faction.WP, Archetype.MELEE, BodyModel.BRUTE, 0.9f, 2.7f, 1.4f, 40, 6, 0.22, 3),
    WP_LEAPER("wp_leaper", Faction.WP, Archetype.MELEE, BodyModel.CRAWLER, 1.2f, 0.7f, 0.9f, 8, 2, 0.38, 1),
    /**
     * DRILLER archetype, so its successful hits convert the block under the target the way
     * WP_DRILLER's do.
     */
    WP_LASHER("wp_lasher", Faction.WP, Archetype.DRILLER, BodyModel.DRILLER, 0.6f, 0.5f, 1.2f, 14, 3, 0.4, 2),
    WP_REAVER("wp_reaver", Faction.WP, Archetype.MELEE, BodyModel.REAVER, 0.7f, 2.0f, 1.1f, 24, 4, 0.27, 2),
    WP_LURKER("wp_lurker", Faction.WP, Archetype.MELEE, BodyModel.LURKER, 1.2f, 0.7f, 1.0f, 24, 6, 0.30, 2),
    /**
     * Attack damage is 0, the only such entry in the table.
     */
    WP_STALKER("wp_stalker", Faction.WP, Archetype.MELEE, BodyModel.STALKER, 0.7f, 2.3f, 1.15f, 34, 0, 0.32, 3),
    WP_HARROWER("wp_harrower", Faction.WP, Archetype.MELEE, BodyModel.HARROWER, 1.0f, 1.2f, 1.0f, 28, 5, 0.26, 2),
    /**
     * Largest and toughest entry: a 5 by 9 hitbox, scale 2.4 and 500 health.
     */
    WP_PROGENITOR("wp_progenitor", Faction.WP, Archetype.MELEE, BodyModel.PROGENITOR, 5.0f, 9.0f, 2.4f, 500, 18, 0.24, 3),

    // ---- AP containment (11) ----
    AP_CRAWLER("ap_crawler", Faction.AP, Archetype.MELEE, BodyModel.CRAWLER, 1.4f, 0.9f, 1.0f, 12, 3, 0.34, 1),
    /**
     * Shares the THRALL body model with AP_WARDEN.
     */
    AP_SENTINEL("ap_sentinel", Faction.AP, Archetype.MELEE, BodyModel.THRALL, 0.6f, 1.95f, 1.0f, 20, 4, 0.28, 1),
    AP_BRUTE("ap_brute", Faction.AP, Archetype.MELEE, BodyModel.BRUTE, 0.9f, 2.7f, 1.4f, 45, 7, 0.24, 1),
    AP_MITE("ap_mite", Faction.AP, Archetype.MELEE, BodyModel.MITE, 0.4f, 0.3f, 1.0f, 6, 2, 0.42, 1),
    AP_DRILLER("ap_driller", Faction.AP, Archetype.DRILLER, BodyModel.DRILLER, 0.5f, 0.4f, 1.3f, 14, 3, 0.42, 1),
    AP_MORTAR("ap_mortar", Faction.AP, Archetype.RANGED, BodyModel.MORTAR, 0.7f, 1.8f, 1.0f, 22, 3, 0.0, 1),
    AP_BLOAT("ap_bloat", Faction.AP, Archetype.BLOATER, BodyModel.BLOAT, 1.2f, 1.2f, 1.4f, 20, 3, 0.20, 1),
    AP_LEAPER("ap_leaper", Faction.AP, Archetype.MELEE, BodyModel.CRAWLER, 1.2f, 0.7f, 0.9f, 10, 3, 0.40, 1),
    AP_SPITTER("ap_spitter", Faction.AP, Archetype.RANGED, BodyModel.MITE, 0.7f, 0.6f, 1.6f, 12, 2, 0.30, 1),
    AP_WARDEN("ap_warden", Faction.AP, Archetype.MELEE, BodyModel.THRALL, 0.9f, 2.4f, 1.3f, 38, 6, 0.24, 1),
    /**
     * Every AP constant has tier 1. WP tiers range from 1 to 3.
     */
    AP_AEGIS("ap_aegis", Faction.AP, Archetype.MELEE, BodyModel.AEGIS, 1.0f, 2.2f, 1.15f, 55, 3, 0.20, 1);

    /**
     * Drives targeting: WP mobs hunt AP-faction entities and players, AP mobs hunt WP-faction
     * entities.
     */
    public enum Faction { WP, AP }

    /** Core special-ability archetype, common to both factions. */
    public enum Archetype { MELEE, RANGED, DRILLER, BLOATER }

    /** Geometry class — selects which body model is used. */
    public enum BodyModel {
        CRAWLER, THRALL, DRILLER, MITE, MORTAR, BLOAT, LURKER,
        PROGENITOR, HUSK, REAVER, BRUTE, STALKER, HARROWER, AEGIS
    }

    private final String id;
    private final Faction faction;
    private final Archetype archetype;
    private final BodyModel model;
    /**
     * Width and height describe the hitbox. Scale is separate and does not change either of them.
     */
    private final float width, height, scale;
    private final double maxHealth, attackDamage, speed;
    /**
     * Ranges from 1 to 3 across the table.
     */
    private final int tier;

    /**
     * Arguments come in the same order as the fields. Each constant row reads id, faction,
     * archetype, model, width, height, scale, health, damage, speed, tier.
     */
    ParasiteMobType(String id, Faction faction, Archetype archetype, BodyModel model,
                    float width, float height, float scale,
                    double maxHealth, double attackDamage, double speed, int tier) {
        this.id = id;
        this.faction = faction;
        this.archetype = archetype;
        this.model = model;
        this.width = width;
        this.height = height;
        this.scale = scale;
        this.maxHealth = maxHealth;
        this.attackDamage = attackDamage;
        this.speed = speed;
        this.tier = tier;
    }

    public int tier() { return tier; }

    public String id() { return id; }
    public Faction faction() { return faction; }
    public Archetype archetype() { return archetype; }
    public BodyModel model() { return model; }
    public float width() { return width; }
    public float height() { return height; }
    public float scale() { return scale; }
    public double maxHealth() { return maxHealth; }
    public double attackDamage() { return attackDamage; }
    public double speed() { return speed; }
}
