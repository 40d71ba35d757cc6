/*
 * Holds one player's parasite state as plain fields: ability cooldowns, stage and immunity, AP
 * growth and skill points, core form, a victory timer, a quick-time challenge with its battle
 * score, and an ability lockout. Most setters clamp counters at zero, and the battle score stays
 * within plus or minus CORE_BATTLE_GOAL. tickCounters advances the ability cooldowns and the
 * lockout, while the QTE timer and cooldown have their own decrement methods. copyFrom duplicates
 * the state into another instance, and saveNBT and loadNBT write and read the fields under
 * matching string keys.
 */
package com.fenroria.worldparasite.capability;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player parasite state, saved to NBT.
 */
public class ParasiteData {

    /**
     * Bound for coreBattle: setCoreBattle clamps the score into -10…10, so addCoreBattle can never
     * push it past either end.
     */
    public static final int CORE_BATTLE_GOAL  = 10;
    /**
     * 20 * 500 = 10000 ticks, which is 500 seconds at Minecraft's usual 20 ticks per second.
     */
    public static final int AP_LOCKOUT_TICKS  = 20 * 500;

    // ── QTE challenge types ────────────────────────────────────────────────────
    public static final int QTE_NONE     = 0;
    /**
     * setQteChallenge gives this type its qteCount from the length of the supplied array, the same
     * as SEQUENCE.
     */
    public static final int QTE_SINGLE   = 1;
    public static final int QTE_SEQUENCE = 2;  // keys listed in qteSeq, in order
    /**
     * Only this type uses the count argument of setQteChallenge, which raises it to at least 1.
     */
    public static final int QTE_MASH     = 3;  // qteCount repeated presses

    // ── Key codes ──────────────────────────────────────────────────────────────
    public static final int KEY_SPACE = 32;
    public static final int KEY_RIGHT = 262;
    public static final int KEY_LEFT  = 263;
    public static final int KEY_DOWN  = 264;
    public static final int KEY_UP    = 265;

    // ── Core fields ────────────────────────────────────────────────────────────
    private boolean hasParasite;
    /**
     * Increments on every tickCounters call while hasParasite is true, yet its change never makes
     * tickCounters return true.
     */
    private int parasiteTicks;
    /**
     * The four ability cooldowns count down in tickCounters and stop at zero there, but their
     * setters accept any value, negatives included.
     */
    private int wallCooldown;
    private int platformCooldown;
    private int attackCooldown;
    private int carapaceCooldown;
    /**
     * setParasiteStage stores its argument unchecked, while addStage clamps the result at zero.
     */
    private int parasiteStage;
    /**
     * Not decremented by tickCounters; hasCorruptionImmunity reports true while it is positive.
     */
    private int corruptionImmunityTicks;
    /**
     * Null until set; saveNBT skips its key entirely when it is null.
     */
    @Nullable private BlockPos lastSafePosition;

    // ── RPG / Evolution ────────────────────────────────────────────────────────
    private int apLevel;
    private int apGrowth;
    private int apStarve;
    private int skillPoints;

    /** Bitmask of unlocked parasite skills. */
    private long unlockedSkills;

    // ── Form / consumption ────────────────────────────────────────────────────
    private boolean coreForm;
    /**
     * Only incrementCoreFormTicks raises it and nothing here caps it; setCoreForm(false) puts it
     * back to 0.
     */
    private int     coreFormTicks;
    private int     consumeProgress;

    // ── Victory animation ─────────────────────────────────────────────────────
    private int victoryTicks;

    // ── Core Battle / QTE ─────────────────────────────────────────────────────
    private int    qteType;       // QTE_NONE / SINGLE / SEQUENCE / MASH
    /**
     * EMPTY_SEQ is static, so it is already set when this instance initializer runs even though it
     * is declared further down; setQteChallenge and clearQte never leave this field null.
     */
    private int[]  qteSeq = EMPTY_SEQ; // key codes for SEQUENCE type
    private int    qteCount;      // sequence length or press-count for MASH
    private int    qteProgress;   // presses completed so far
    private int    qteTimer;      // ticks remaining in current window
    private int    qteTimerMax;   // initial timer (for progress-bar normalization)
    private int    qteCooldown;   // ticks before a new QTE can be fired
    private int    coreBattle;    // score clamped to -goal…+goal

    // ── AP lockout ─────────────────────────────────────────────────────────────
    private int apLockout;

    private static final int[] EMPTY_SEQ = new int[0];

    // ─── Accessors ────────────────────────────────────────────────────────────

    public boolean hasParasite() { return hasParasite; }
    public void    setHasParasite(boolean v) { this.hasParasite = v; }

    public int  getParasiteTicks() { return parasiteTicks; }
    public void setParasiteTicks(int v) { this.parasiteTicks = v; }

    public int  getWallCooldown() { return wallCooldown; }
    public void setWallCooldown(int v) { this.wallCooldown = v; }

    public int  getPlatformCooldown() { return platformCooldown; }
    public void setPlatformCooldown(int v) { this.platformCooldown = v; }

    public int  getAttackCooldown() { return attackCooldown; }
    public void setAttackCooldown(int v) { this.attackCooldown = v; }

    public int  getCarapaceCooldown() { return carapaceCooldown; }
    public void setCarapaceCooldown(int v) { this.carapaceCooldown = v; }

    public int getSkillPoints() { return skillPoints; }
    /**
     * Both paths clamp at zero: with 3 points, addSkillPoints(-5) leaves 0, not -2.
     */
    public void setSkillPoints(int v) { this.skillPoints = Math.max(0, v); }
    public void addSkillPoints(int delta) { this.skillPoints = Math.max(0, this.skillPoints + delta); }

    public long getUnlockedSkills() { return unlockedSkills; }
    public void setUnlockedSkills(long v) { this.unlockedSkills = v; }
    /**
     * ORs the mask in, so bits already set stay set and several bits can be added in one call;
     * only setUnlockedSkills can clear any.
     */
    public void addUnlockedSkill(long bit) { this.unlockedSkills |= bit; }

    // ─── Stage / immunity ─────────────────────────────────────────────────────

    public int getParasiteStage() { return parasiteStage; }
    public void setParasiteStage(int v) { this.parasiteStage = v; }
    /**
     * Clamped at zero: stage 1 with delta -3 gives 0.
     */
    public void addStage(int delta) { this.parasiteStage = Math.max(0, this.parasiteStage + delta); }

    public int  getCorruptionImmunityTicks() { return corruptionImmunityTicks; }
    public void setCorruptionImmunityTicks(int v) { this.corruptionImmunityTicks = v; }
    public boolean hasCorruptionImmunity() { return this.corruptionImmunityTicks > 0; }

    @Nullable public BlockPos getLastSafePosition() { return lastSafePosition; }
    public void setLastSafePosition(@Nullable BlockPos pos) {
        this.lastSafePosition = (pos == null) ? null : pos.m_7949_();
    }

    // ─── AP / growth ──────────────────────────────────────────────────────────

    public int  getApLevel() { return apLevel; }
    public void setApLevel(int v) { this.apLevel = Math.max(0, v); }

    public int  getApGrowth() { return apGrowth; }
    public void setApGrowth(int v) { this.apGrowth = Math.max(0, v); }
    public void addApGrowth(int delta) { this.apGrowth = Math.max(0, this.apGrowth + delta); }

    public int getApStarve() { return apStarve; }
    public void setApStarve(int v) { this.apStarve = Math.max(0, v); }
    /**
     * Has no upper bound and returns the count after the increment, so the first call on a fresh
     * instance returns 1.
     */
    public int incrementApStarve() { return ++apStarve; }

    // ─── Form / consumption ───────────────────────────────────────────────────

    public boolean isCoreForm() { return coreForm; }
    public void setCoreForm(boolean v) {
        this.coreForm = v;
        // Leaving core form zeroes the counter so the next entry counts from 0; setting true keeps
        // whatever count is there.
        if (!v) this.coreFormTicks = 0;
    }

    public int getCoreFormTicks() { return coreFormTicks; }
    public int incrementCoreFormTicks() { return ++coreFormTicks; }

    public int getConsumeProgress() { return consumeProgress; }
    public void setConsumeProgress(int v) { this.consumeProgress = Math.max(0, v); }
    /**
     * Returns the clamped value, so 4 plus -10 returns 0.
     */
    public int addConsumeProgress(int delta) {
        this.consumeProgress = Math.max(0, this.consumeProgress + delta);
        return this.consumeProgress;
    }

    // ─── Victory animation ────────────────────────────────────────────────────

    public int getVictoryTicks() { return victoryTicks; }
    public void setVictoryTicks(int v) { this.victoryTicks = Math.max(0, v); }
    public boolean isVictoryPlaying() { return this.victoryTicks > 0; }

    // ─── QTE accessors ────────────────────────────────────────────────────────

    public int     getQteType()     { return qteType; }
    /**
     * Returns the internal array itself, so writes by a caller change the active challenge.
     */
    public int[]   getQteSeq()      { return qteSeq; }
    public int     getQteCount()    { return qteCount; }
    public int     getQteProgress() { return qteProgress; }
    public void    setQteProgress(int v) { this.qteProgress = Math.max(0, v); }
    public boolean isQteActive()    { return qteType != QTE_NONE; }

    /** Sets up a new QTE challenge. */
    public void setQteChallenge(int type, int[] seq, int count, int window) {
        // Replaces any running challenge outright; qteCooldown and coreBattle are not touched.
        this.qteType     = type;
        this.qteSeq      = (seq != null) ? seq : EMPTY_SEQ;
        // Only QTE_MASH uses count; other types take qteCount from the array, so SEQUENCE with
        // {265, 264, 262} gets 3 whatever count says, and a null seq gives 0.
        this.qteCount    = (type == QTE_MASH) ? Math.max(1, count) : this.qteSeq.length;
        this.qteProgress = 0;
        // A window of 0 or less becomes 1 so the challenge lasts at least one tick, and
        // qteTimerMax keeps this starting value, so right after this call it is at least 1 and
        // usable as a divisor.
        this.qteTimer    = Math.max(1, window);
        this.qteTimerMax = this.qteTimer;
    }

    /** Clear the active QTE without touching the cooldown. */
    public void clearQte() {
        // coreBattle is also left as it is; clearCoreBattle is the method that resets the cooldown
        // and score together with the challenge.
        this.qteType     = QTE_NONE;
        this.qteSeq      = EMPTY_SEQ;
        this.qteCount    = 0;
        this.qteProgress = 0;
        this.qteTimer    = 0;
        this.qteTimerMax = 0;
    }

    public int  getQteTimer()    { return qteTimer; }
    public void setQteTimer(int v) { this.qteTimer = Math.max(0, v); }
    public int  getQteTimerMax() { return qteTimerMax; }
    public int  decrementQteTimer() {
        // Stops at 0 and keeps returning 0, so a caller testing for 0 sees it on every later call,
        // not only the first.
        if (qteTimer > 0) qteTimer--;
        return qteTimer;
    }

    public int  getQteCooldown() { return qteCooldown; }
    public void setQteCooldown(int v) { this.qteCooldown = Math.max(0, v); }
    public int  decrementQteCooldown() {
        // Same floor as decrementQteTimer; tickCounters calls neither, so QTE timing advances only
        // when a caller drives these two.
        if (qteCooldown > 0) qteCooldown--;
        return qteCooldown;
    }

    // ─── Core Battle tally ────────────────────────────────────────────────────

    public int getCoreBattle() { return coreBattle; }
    public void setCoreBattle(int v) {
        // For example, setCoreBattle(14) stores 10 and setCoreBattle(-12) stores -10.
        this.coreBattle = Math.max(-CORE_BATTLE_GOAL, Math.min(CORE_BATTLE_GOAL, v));
    }
    public int addCoreBattle(int delta) {
        // Goes through setCoreBattle so the sum is clamped: with the score at 8, addCoreBattle(5)
        // stores and returns 10.
        setCoreBattle(this.coreBattle + delta);
        return this.coreBattle;
    }

    // ─── AP lockout ───────────────────────────────────────────────────────────

    public int  getApLockout() { return apLockout; }
    public void setApLockout(int v) { this.apLockout = Math.max(0, v); }
    /**
     * apLockout counts down in tickCounters, so a lockout set to AP_LOCKOUT_TICKS ends after that
     * many calls while hasParasite is true.
     */
    public boolean isAbilityLocked() { return apLockout > 0; }

    // ─── Convenience ──────────────────────────────────────────────────────────

    public void clearCoreBattle() {
        // Resets the challenge, then the cooldown and score that clearQte alone leaves; apLockout
        // and the remaining fields are untouched.
        clearQte();
        this.qteCooldown = 0;
        this.coreBattle  = 0;
    }

    /**
     * coreForm is not checked, so this is true even while the player is already in core form.
     */
    public boolean canBecomeCore() { return hasParasite && apLevel >= 5; }

    // ─── Per-tick countdown helper ────────────────────────────────────────────

    /** Advances one tick. Returns true if a cooldown or the lockout changed. */
    public boolean tickCounters() {
        // Without a parasite nothing moves, not even parasiteTicks, and false is returned.
        if (!hasParasite) return false;
        parasiteTicks++;
        // Example: wallCooldown 1 with the others 0 returns true and leaves 0; the next call
        // returns false. corruptionImmunityTicks, coreFormTicks, victoryTicks and the QTE counters
        // are not advanced here.
        boolean changed = false;
        if (wallCooldown     > 0) { wallCooldown--;     changed = true; }
        if (platformCooldown > 0) { platformCooldown--; changed = true; }
        if (attackCooldown   > 0) { attackCooldown--;   changed = true; }
        if (carapaceCooldown > 0) { carapaceCooldown--; changed = true; }
        if (apLockout        > 0) { apLockout--;        changed = true; }
        return changed;
    }

    // ─── Copy ─────────────────────────────────────────────────────────────────

    public void copyFrom(ParasiteData o) {
        // Copies each field one by one; lastSafePosition and the qteSeq array are assigned by
        // reference, so both instances share the same array afterwards. A new field needs a line
        // here as well as in saveNBT and loadNBT.
        this.hasParasite               = o.hasParasite;
        this.parasiteTicks             = o.parasiteTicks;
        this.wallCooldown              = o.wallCooldown;
        this.platformCooldown          = o.platformCooldown;
        this.attackCooldown            = o.attackCooldown;
        this.carapaceCooldown          = o.carapaceCooldown;
        this.parasiteStage             = o.parasiteStage;
        this.corruptionImmunityTicks   = o.corruptionImmunityTicks;
        this.lastSafePosition          = o.lastSafePosition;
        this.apLevel                   = o.apLevel;
        this.apGrowth                  = o.apGrowth;
        this.apStarve                  = o.apStarve;
        this.skillPoints               = o.skillPoints;
        this.unlockedSkills            = o.unlockedSkills;
        this.coreForm                  = o.coreForm;
        this.coreFormTicks             = o.coreFormTicks;
        this.consumeProgress           = o.consumeProgress;
        this.victoryTicks              = o.victoryTicks;
        this.qteType                   = o.qteType;
        this.qteSeq                    = o.qteSeq;
        this.qteCount                  = o.qteCount;
        this.qteProgress               = o.qteProgress;
        this.qteTimer                  = o.qteTimer;
        this.qteTimerMax               = o.qteTimerMax;
        this.qteCooldown               = o.qteCooldown;
        this.coreBattle                = o.coreBattle;
        this.apLockout                 = o.apLockout;
    }

    // ─── NBT ──────────────────────────────────────────────────────────────────

    public void saveNBT(CompoundTag t) {
        // Each key string here must match the one read in loadNBT, or that value will not come
        // back on load.
        t.m_128379_("hasParasite",             hasParasite);
        t.m_128405_("parasiteTicks",           parasiteTicks);
        t.m_128405_("wallCooldown",            wallCooldown);
        t.m_128405_("platformCooldown",        platformCooldown);
        t.m_128405_("attackCooldown",          attackCooldown);
        t.m_128405_("carapaceCooldown",        carapaceCooldown);
        t.m_128405_("parasiteStage",           parasiteStage);
        t.m_128405_("corruptionImmunityTicks", corruptionImmunityTicks);
        // Written only when non-null, so a saved tag may lack this key.
        if (lastSafePosition != null)
            t.m_128365_("lastSafePosition",
                    NbtUtils.m_129224_(lastSafePosition));
        t.m_128405_("apLevel",      apLevel);
        t.m_128405_("apGrowth",     apGrowth);
        t.m_128405_("apStarve",     apStarve);
        t.m_128405_("skillPoints",  skillPoints);
        t.m_128356_("unlockedSkills", unlockedSkills);
        t.m_128379_("coreForm",        coreForm);
        t.m_128405_("coreFormTicks",   coreFormTicks);
        t.m_128405_("consumeProgress", consumeProgress);
        t.m_128405_("victoryTicks",    victoryTicks);
        t.m_128405_("qteType",      qteType);
        t.m_128385_("qteSeq",       qteSeq);
        t.m_128405_("qteCount",     qteCount);
        t.m_128405_("qteProgress",  qteProgress);
        t.m_128405_("qteTimer",     qteTimer);
        t.m_128405_("qteTimerMax",  qteTimerMax);
        t.m_128405_("qteCooldown",  qteCooldown);
        t.m_128405_("coreBattle",   coreBattle);
        t.m_128405_("apLockout",    apLockout);
    }

    public void loadNBT(CompoundTag t) {
        // Values are assigned as stored, bypassing the setters' clamping, so a negative counter in
        // the tag stays negative.
        hasParasite             = t.m_128471_("hasParasite");
        parasiteTicks           = t.m_128451_("parasiteTicks");
        wallCooldown            = t.m_128451_("wallCooldown");
        platformCooldown        = t.m_128451_("platformCooldown");
        attackCooldown          = t.m_128451_("attackCooldown");
        carapaceCooldown        = t.m_128451_("carapaceCooldown");
        parasiteStage           = t.m_128451_("parasiteStage");
        corruptionImmunityTicks = t.m_128451_("corruptionImmunityTicks");
        // When the condition on the lastSafePosition key fails, the field becomes null, matching
        // saveNBT, which leaves the key out for a null position.
        lastSafePosition        = t.m_128441_("lastSafePosition")
                ? NbtUtils.m_129239_(t.m_128469_("lastSafePosition"))
                : null;
        apLevel       = t.m_128451_("apLevel");
        apGrowth      = t.m_128451_("apGrowth");
        apStarve      = t.m_128451_("apStarve");
        skillPoints   = t.m_128451_("skillPoints");
        unlockedSkills = t.m_128454_("unlockedSkills");
        coreForm      = t.m_128471_("coreForm");
        coreFormTicks = t.m_128451_("coreFormTicks");
        consumeProgress = t.m_128451_("consumeProgress");
        victoryTicks  = t.m_128451_("victoryTicks");
        qteType       = t.m_128451_("qteType");
        // qteSeq and qteCount are read as separate entries; unlike setQteChallenge, nothing here
        // derives qteCount from the array.
        qteSeq        = t.m_128465_("qteSeq");
        qteCount      = t.m_128451_("qteCount");
        qteProgress   = t.m_128451_("qteProgress");
        qteTimer      = t.m_128451_("qteTimer");
        qteTimerMax   = t.m_128451_("qteTimerMax");
        qteCooldown   = t.m_128451_("qteCooldown");
        coreBattle    = t.m_128451_("coreBattle");
        apLockout     = t.m_128451_("apLockout");
    }
}
