// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Goals by priority. tick() stops goals that can't continue, starts usable goals whose flags
 * are free (or held by a replaceable goal), then ticks every running goal; tickRunningGoals(false)
 * (the ticks between two evaluations) ticks only goals that require every tick.
 */
public class GoalSelector {
    private final Set<WrappedGoal> available = new LinkedHashSet<>();
    private final Map<Goal.Flag, WrappedGoal> locks = new EnumMap<>(Goal.Flag.class);

    public void addGoal(int priority, Goal goal) { available.add(new WrappedGoal(priority, goal)); }

    public Set<WrappedGoal> getAvailableGoals() { return available; }

    private void stop(WrappedGoal w) {
        w.running = false;
        w.getGoal().stop();
        locks.values().removeIf(l -> l == w);
    }

    public void tick() {
        for (WrappedGoal w : List.copyOf(available)) {
            if (w.running && !w.getGoal().canContinueToUse()) stop(w);
        }
        List<WrappedGoal> byPriority = new ArrayList<>(available);
        byPriority.sort((a, b) -> Integer.compare(a.getPriority(), b.getPriority()));
        for (WrappedGoal w : byPriority) {
            if (w.running || !flagsFree(w) || !w.getGoal().canUse()) continue;
            for (Goal.Flag f : w.getGoal().getFlags()) {
                WrappedGoal old = locks.get(f);
                if (old != null && old.running) stop(old);
                locks.put(f, w);
            }
            w.running = true;
            w.getGoal().start();
        }
        tickRunningGoals(true);
    }

    private boolean flagsFree(WrappedGoal w) {
        for (Goal.Flag f : w.getGoal().getFlags()) {
            WrappedGoal held = locks.get(f);
            if (held != null && held.running && !held.canBeReplacedBy(w)) return false;
        }
        return true;
    }

    public void tickRunningGoals(boolean all) {
        for (WrappedGoal w : List.copyOf(available)) {
            if (w.running && (all || w.getGoal().requiresUpdateEveryTick())) w.getGoal().tick();
        }
    }
}
