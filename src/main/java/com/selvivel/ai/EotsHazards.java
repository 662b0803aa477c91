package com.selvivel.ai;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

/**
 * Tick-driven hazards per level; each hazard is ticked every level tick until
 * it reports that it is finished.
 */
public final class EotsHazards {

    public interface Hazard {
        /** @return true when the hazard is finished and should be removed */
        boolean tick(ServerLevel level);
    }

    /**
     * Weak keys stop an unloaded level from being held in memory by this map.
     */
    private static final Map<ServerLevel, List<Hazard>> ACTIVE = new WeakHashMap<>();

    private EotsHazards() {}

    public static void add(ServerLevel level, Hazard hazard) {
        ACTIVE.computeIfAbsent(level, l -> new ArrayList<>()).add(hazard);
    }

    public static void tick(ServerLevel level) {
        List<Hazard> list = ACTIVE.get(level);
        if (list == null || list.isEmpty()) return;

        // A hazard's tick() may add more, so snapshot.
        List<Hazard> snapshot = new ArrayList<>(list);
        // Clearing first means hazards added during the loop land in this list and are first
        // ticked on the next call.
        list.clear();
        Iterator<Hazard> it = snapshot.iterator();
        while (it.hasNext()) {
            Hazard h = it.next();
            // Returning true removes the hazard from the snapshot, so it is not put back.
            if (h.tick(level)) it.remove();
        }
        // Put survivors back ahead of anything a hazard's tick() just spawned.
        list.addAll(0, snapshot);
    }

    public static void clear() {
        ACTIVE.clear();
    }
}
