package com.fenroria.worldparasite.world;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Persistent record of the Artificial Parasite apocalypse: its state, who patient zero is,
 * and — critically — the ORIGINAL block for every block it replaced, so demolition can
 * restore the world exactly.
 *
 * <p>Stored on the overworld level.
 */
public class ApSpreadData extends SavedData {
    /**
     * This is the storage key; changing it leaves existing saves unread.
     */
    public static final String NAME = "worldparasite_ap_data";

    /** Static "an AP apocalypse has begun" flag. */
    public static volatile boolean AP_PRESENT = false;

    /**
     * True while a decay is in progress — set together with {@code decaying} and restored on load.
     */
    public static volatile boolean AP_ENDING = false;

    // ---- state ----
    private boolean active;          // AP apocalypse in progress
    private boolean decaying;        // demolition in progress
    private boolean breachAllowed;   // WP may breach AP zones
    private UUID host;               // patient zero

    /** AP-replaced blocks -> original block id. */
    private final Map<BlockPos, ResourceLocation> originals = new HashMap<>();

    /** BFS frontier for the growing front. Persisted so spread survives a restart. */
    final ArrayDeque<BlockPos> frontier = new ArrayDeque<>();

    /** Planned breach path, scanned and consumed progressively. Not persisted. */
    final ArrayDeque<BlockPos> breachPath = new ArrayDeque<>();

    /** A laid AP organ that lives in the world until it burns out. */
    public static final class GraftEntry {
        public final BlockPos pos;          // immutable
        public final int type;              // organ type, see ApGraftManager.graftBlockFor
        public int ticksLeft;               // remaining lifetime; -1 == permanent
        /**
         * The position is copied to an immutable one, so a caller's mutable cursor cannot move the
         * entry later.
         */
        public GraftEntry(BlockPos pos, int type, int ticksLeft) { this.pos = pos.m_7949_(); this.type = type; this.ticksLeft = ticksLeft; }
    }
    private final List<GraftEntry> grafts = new ArrayList<>();
    /**
     * Returns the live list; ApGraftManager removes entries straight from it. Direct changes do
     * not mark the data dirty.
     */
    public List<GraftEntry> getGrafts() { return grafts; }
    public void addGraft(BlockPos pos, int type, int ticks) {
        // There is no duplicate check: registering the same position twice yields two entries.
        grafts.add(new GraftEntry(pos, type, ticks));
        m_77762_();
    }

    public static ApSpreadData get(ServerLevel level) {
        // Always stored on the overworld.
        ServerLevel overworld = level.m_7654_().m_129783_();
        DimensionDataStorage storage = overworld.m_8895_();
        // Loads the saved data on first access or creates empty data, then returns the same
        // instance each time.
        return storage.m_164861_(ApSpreadData::load, ApSpreadData::new, NAME);
    }

    // ---- accessors ----
    public boolean isActive() { return active; }
    public void setActive(boolean v) { active = v; m_77762_(); }
    public boolean isDecaying() { return decaying; }
    /**
     * Keeps the static flag in step with the saved state.
     */
    public void setDecaying(boolean v) { decaying = v; AP_ENDING = v; m_77762_(); }
    public boolean isBreachAllowed() { return breachAllowed; }
    public void setBreachAllowed(boolean v) { breachAllowed = v; m_77762_(); }
    public UUID getHost() { return host; }
    public void setHost(UUID id) { host = id; m_77762_(); }
    public Map<BlockPos, ResourceLocation> getOriginals() { return originals; }

    public void record(BlockPos pos, ResourceLocation original) {
        // putIfAbsent keeps the first original, so a block replaced twice still restores to what
        // stood before the AP.
        originals.putIfAbsent(pos.m_7949_(), original);
        // Set on every record, whatever the active flag says; load recomputes it from the saved
        // state.
        AP_PRESENT = true;
    }

    public void reset() {
        active = false;
        decaying = false;
        breachAllowed = false;
        host = null;
        originals.clear();
        frontier.clear();
        breachPath.clear();
        AP_PRESENT = false;
        AP_ENDING = false;
        m_77762_();
    }

    // ---- NBT ----
    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_("active", active);
        tag.m_128379_("decaying", decaying);
        tag.m_128379_("breachAllowed", breachAllowed);
        if (host != null) tag.m_128362_("host", host);

        // Frontier: positions only, packed as longs.
        long[] front = new long[frontier.size()];
        int i = 0;
        // ArrayDeque iterates head to tail, so a reload restores the same frontier order.
        for (BlockPos p : frontier) front[i++] = p.m_121878_();
        tag.m_128388_("frontier", front);

        // Originals: palette of block-id strings + parallel position/index arrays — no
        // per-entry NBT compounds.
        ListTag palette = new ListTag();
        Map<ResourceLocation, Integer> paletteIndex = new HashMap<>();
        long[] origPos = new long[originals.size()];
        int[] origIds = new int[originals.size()];
        int oi = 0;
        // Example: stone, dirt, stone gives palette [stone, dirt] and ids [0, 1, 0], in map
        // iteration order.
        for (var e : originals.entrySet()) {
            Integer id = paletteIndex.get(e.getValue());
            if (id == null) {
                id = palette.size();
                paletteIndex.put(e.getValue(), id);
                palette.add(StringTag.m_129297_(e.getValue().toString()));
            }
            origPos[oi] = e.getKey().m_121878_();
            origIds[oi] = id;
            oi++;
        }
        tag.m_128365_("origPalette", palette);
        tag.m_128388_("origPos", origPos);
        tag.m_128385_("origIds", origIds);

        // Laid grafts: positions, type, ticks left, as parallel arrays.
        long[] graftPos = new long[grafts.size()];
        int[] graftType = new int[grafts.size()];
        int[] graftTicks = new int[grafts.size()];
        for (int gi = 0; gi < grafts.size(); gi++) {
            graftPos[gi] = grafts.get(gi).pos.m_121878_();
            graftType[gi] = grafts.get(gi).type;
            // -1 for permanent grafts is stored as is.
            graftTicks[gi] = grafts.get(gi).ticksLeft;
        }
        tag.m_128388_("graftPos", graftPos);
        tag.m_128385_("graftType", graftType);
        tag.m_128385_("graftTicks", graftTicks);
        return tag;
    }

    public static ApSpreadData load(CompoundTag tag) {
        ApSpreadData d = new ApSpreadData();
        d.active = tag.m_128471_("active");
        d.decaying = tag.m_128471_("decaying");
        d.breachAllowed = tag.m_128471_("breachAllowed");
        if (tag.m_128403_("host")) d.host = tag.m_128342_("host");

        for (long l : tag.m_128467_("frontier")) {
            d.frontier.add(BlockPos.m_122022_(l));
        }
        if (tag.m_128441_("origPalette")) {
            // 8 = string tag type
            ListTag palette = tag.m_128437_("origPalette", 8);
            ResourceLocation[] byId = new ResourceLocation[palette.size()];
            for (int i = 0; i < palette.size(); i++) {
                // A malformed name leaves a null slot, which the loop below skips.
                byId[i] = ResourceLocation.m_135820_(palette.m_128778_(i));
            }
            long[] origPos = tag.m_128467_("origPos");
            int[] origIds = tag.m_128465_("origIds");
            // Mismatched array lengths are cut to the shorter one. Ids outside the palette, or
            // pointing at an unparsed name, are skipped.
            int n = Math.min(origPos.length, origIds.length);
            for (int i = 0; i < n; i++) {
                int id = origIds[i];
                if (id >= 0 && id < byId.length && byId[id] != null)
                    d.originals.put(BlockPos.m_122022_(origPos[i]), byId[id]);
            }
        } else {
            // Legacy: older saves stored a compound per entry (10 = compound tag type).
            ListTag origs = tag.m_128437_("originals", 10);
            for (Tag t : origs) {
                CompoundTag c = (CompoundTag) t;
                ResourceLocation rl = ResourceLocation.m_135820_(c.m_128461_("b"));
                // Legacy entries whose name fails to parse are dropped.
                if (rl != null) d.originals.put(BlockPos.m_122022_(c.m_128454_("p")), rl);
            }
        }
        long[] graftPos = tag.m_128467_("graftPos");
        int[] graftType = tag.m_128465_("graftType");
        int[] graftTicks = tag.m_128465_("graftTicks");
        // Mismatched graft arrays are cut to the shortest, and missing arrays read as empty.
        int n = Math.min(graftPos.length, Math.min(graftType.length, graftTicks.length));
        for (int i = 0; i < n; i++) {
            d.grafts.add(new GraftEntry(BlockPos.m_122022_(graftPos[i]), graftType[i], graftTicks[i]));
        }

        // Recorded originals are also required, so an active apocalypse with nothing replaced yet
        // reads as absent until record runs.
        AP_PRESENT = (d.active || d.decaying) && !d.originals.isEmpty();
        AP_ENDING = d.decaying;
        return d;
    }
}
