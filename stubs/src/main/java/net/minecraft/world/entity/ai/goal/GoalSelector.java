// Stand-in for Minecraft's GoalSelector (host, not the mod's code): runs goals by priority and control flags each tick.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GoalSelector {
    private final Set<WrappedGoal> availableGoals = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    /** addGoal */
    public void m_25352_(int priority, Goal goal) {
        availableGoals.add(new WrappedGoal(priority, goal));
    }

    /** One AI step: stop goals that can no longer run, start usable goals whose flags are free or held by a lower-priority interruptible goal, then tick the running ones. */
    public void tick() {
        List<WrappedGoal> goals = List.copyOf(availableGoals);
        for (WrappedGoal g : goals)
            if (g.running && !g.goal.m_8045_()) g.stop();
        lockedFlags.entrySet().removeIf(e -> !e.getValue().running);
        for (WrappedGoal g : goals) {
            if (g.running || !canReplaceAll(g) || !g.goal.m_8036_()) continue;
            for (Goal.Flag flag : g.goal.getFlags()) {
                WrappedGoal other = lockedFlags.get(flag);
                if (other != null) other.stop();
                lockedFlags.put(flag, g);
            }
            g.running = true;
            g.goal.m_8056_();
        }
        for (WrappedGoal g : goals)
            if (g.running) g.goal.m_8037_();
    }

    private boolean canReplaceAll(WrappedGoal g) {
        for (Goal.Flag flag : g.goal.getFlags()) {
            WrappedGoal other = lockedFlags.get(flag);
            if (other != null && other.running
                    && !(other.goal.isInterruptable() && g.priority < other.priority)) return false;
        }
        return true;
    }

    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }

        void stop() {
            if (!running) return;
            running = false;
            goal.m_8041_();
        }
    }
}
