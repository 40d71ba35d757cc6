// Stand-in for Minecraft's PathFinder (host, not the mod's code): A* search over the node evaluator's neighbours, bounded by a visited-node budget.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.PriorityQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.BlockGetter;

public class PathFinder {
    private final NodeEvaluator nodeEvaluator;
    private final int maxVisitedNodes;
    private final Node[] neighbors = new Node[32];

    public PathFinder(NodeEvaluator nodeEvaluator, int maxVisitedNodes) {
        this.nodeEvaluator = nodeEvaluator;
        this.maxVisitedNodes = maxVisitedNodes;
    }

    /** Path from the mob to within accuracy blocks of target, or to the closest node found; null if the mob cannot move at all. */
    public Path findPath(BlockGetter level, Mob mob, BlockPos target, float maxRange, int accuracy) {
        nodeEvaluator.prepare(level, mob);
        try {
            Node start = nodeEvaluator.getStart();
            if (start == null) return null;
            PriorityQueue<Node> open = new PriorityQueue<>((a, b) -> Float.compare(a.f, b.f));
            start.g = 0;
            start.h = start.distanceTo(target);
            start.f = start.h;
            start.heapIdx = 0;
            open.add(start);
            Node best = start;
            boolean reached = false;
            int visited = 0;
            while (!open.isEmpty() && visited < maxVisitedNodes) {
                Node current = open.poll();
                if (current.closed) continue;
                current.closed = true;
                visited++;
                // The stub treats a node as reaching the target when its straight-line distance is
                // within accuracy. Minecraft measures this reach test with Manhattan distance, so
                // a diagonal goal counts as reached later there than here.
                if (current.distanceTo(target) <= accuracy) {
                    best = current;
                    reached = true;
                    break;
                }
                if (current.h < best.h) best = current;
                if (current.distanceTo(start) >= maxRange) continue;
                int n = nodeEvaluator.getNeighbors(neighbors, current);
                for (int i = 0; i < n; i++) {
                    Node next = neighbors[i];
                    float g = current.g + current.distanceTo(next) + next.costMalus;
                    if (next.heapIdx >= 0 && g >= next.g) continue;
                    next.cameFrom = current;
                    next.g = g;
                    next.h = next.distanceTo(target);
                    next.f = g + next.h;
                    next.heapIdx = 0;
                    open.add(next);
                }
            }
            // When the search never gets closer than the start node, the stub returns null. In
            // Minecraft the closest node starts as the start node, so a one-node, unreached path
            // is still returned.
            if (best == start && !reached) return null;
            List<Node> nodes = new ArrayList<>();
            for (Node n = best; n != null; n = n.cameFrom) nodes.add(n);
            Collections.reverse(nodes);
            return new Path(nodes);
        } finally {
            nodeEvaluator.done();
        }
    }
}
