package com.fenroria.worldparasite.entity.parasite;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.PathFinder;

/**
 * Ground path navigation for parasite mobs. Uses {@link CorruptionNodeEvaluator}, which keeps
 * paths on Corruption (or over air).
 */
public class CorruptionGroundNavigation extends GroundPathNavigation {

    public CorruptionGroundNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    @Override
    protected PathFinder m_5532_(int maxVisitedNodes) {
        // The evaluator is stored in f_26508_ before the PathFinder is built, so navigation and
        // pathfinder share one instance.
        this.f_26508_ = new CorruptionNodeEvaluator();
        this.f_26508_.m_77351_(true);
        return new PathFinder(this.f_26508_, maxVisitedNodes);
    }
}
