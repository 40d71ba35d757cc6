package com.fenroria.worldparasite.client;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side assimilation state machine.
 *
 * <p>The server only tells us <em>assimilated or not</em>. The transformation
 * animates on the client: an alpha "tide-in" when an entity becomes
 * assimilated, and a tide-out when it stops being. Each step advances by a
 * small amount per client tick, so the swelling/receding is spread over
 * several ticks without any further server traffic.</p>
 *
 * <p>Ticked once per client tick from {@code ParasiteClientInput}.</p>
 */
public final class ClientAssimilation {

    /** Alpha ceiling applied on top of the animated level. */
    private static final float MAX_ALPHA = 0.9f;
    /** Per-tick level step (a full transition takes about 17 ticks). */
    private static final float FADE_STEP = 0.06f;

    /** entityId → current animation level in [0, 1]. */
    private static final Map<Integer, Float> LEVEL = new ConcurrentHashMap<>();
    /** entityId → currently assimilated (target). */
    private static final Set<Integer> ACTIVE = ConcurrentHashMap.newKeySet();
    /** entityId → assimilated by an <em>AP</em>. */
    private static final Set<Integer> AP = ConcurrentHashMap.newKeySet();

    /**
     * Pure static holder; never instantiated.
     */
    private ClientAssimilation() {}

    /** Apply the assimilation state reported by the server for an entity. */
    public static void set(int entityId, boolean assimilated, boolean ap) {
        if (assimilated) {
            ACTIVE.add(entityId);
            // putIfAbsent keeps the current level, so re-assimilation during a tide-out resumes
            // from where the fade is instead of restarting at 0.
            LEVEL.putIfAbsent(entityId, 0f);
            if (ap) AP.add(entityId);
            else AP.remove(entityId);
        } else {
            // Only the target is cleared; the LEVEL entry stays so tick() can fade it out, and the
            // AP flag stays until the level reaches zero.
            ACTIVE.remove(entityId);
        }
    }

    /** @return true if this entity was assimilated by an AP. */
    public static boolean isAp(int entityId) {
        return AP.contains(entityId);
    }

    /** Advance every tracked entity's level one step toward its target. */
    public static void tick() {
        if (LEVEL.isEmpty()) return;
        // ConcurrentHashMap iterators tolerate removal during the loop, so entries can be dropped
        // mid-sweep.
        for (var e : LEVEL.entrySet()) {
            float target = ACTIVE.contains(e.getKey()) ? 1f : 0f;
            float cur = e.getValue();
            if (cur < target) {
                // From 0, levels run 0.06, 0.12 … and Math.min clamps the 17th step to exactly 1.
                cur = Math.min(target, cur + FADE_STEP);
            } else if (cur > target) {
                cur = Math.max(target, cur - FADE_STEP);
            }
            // Math.max clamps the last step to exactly 0, so this test is reached. A fully receded
            // entry is dropped together with its AP flag.
            if (cur <= 0f && target == 0f) {
                LEVEL.remove(e.getKey()); // fully receded — stop tracking
                AP.remove(e.getKey());
            } else {
                e.setValue(cur);
            }
        }
    }

    /** @return the render alpha for this entity, in [0, MAX_ALPHA]. */
    public static float alpha(int entityId) {
        // A level of 0.5 gives 0.45. Untracked ids give 0.
        return LEVEL.getOrDefault(entityId, 0f) * MAX_ALPHA;
    }

    /** @return true if the entity is fully or partially assimilated (should render). */
    public static boolean isAssimilated(int entityId) {
        // True during the tide-out as well, until the level reaches zero.
        return LEVEL.containsKey(entityId);
    }

    /** Forget an entity entirely. */
    public static void forget(int entityId) {
        LEVEL.remove(entityId);
        ACTIVE.remove(entityId);
        AP.remove(entityId);
    }

    /** Whether no entity is currently tracked (gate for the tick sweep). */
    public static boolean isEmpty() {
        return LEVEL.isEmpty();
    }

    /** Snapshot of all tracked entity ids (for housekeeping sweeps). */
    public static Integer[] ids() {
        // An array copy, so callers can forget() ids while looping over it.
        return LEVEL.keySet().toArray(new Integer[0]);
    }
}
