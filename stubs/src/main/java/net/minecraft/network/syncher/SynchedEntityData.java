// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** Synced entity values by accessor id. Ids are unique across all classes here. */
public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final SyncedDataHolder entity;
    private final Map<Integer, Object> values;
    private final Map<Integer, EntityDataAccessor<?>> accessors;

    private SynchedEntityData(SyncedDataHolder entity, Map<Integer, Object> values, Map<Integer, EntityDataAccessor<?>> accessors) {
        this.entity = entity;
        this.values = values;
        this.accessors = accessors;
    }

    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> owner, EntityDataSerializer<T> serializer) {
        return serializer.createAccessor(NEXT_ID.getAndIncrement());
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Undefined synced data id " + key.id() + " for " + entity);
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        get(key);
        if (!value.equals(values.put(key.id(), value))) entity.onSyncedDataUpdated(key);
    }

    /** Copies every value of another copy of the same entity (the client-side sync). */
    public void copyFrom(SynchedEntityData other) {
        List<Integer> changed = new ArrayList<>();
        other.values.forEach((id, v) -> {
            if (!v.equals(values.put(id, v))) changed.add(id);
        });
        for (int id : changed) entity.onSyncedDataUpdated(accessors.get(id));
    }

    public static class Builder {
        private final SyncedDataHolder entity;
        private final Map<Integer, Object> values = new HashMap<>();
        private final Map<Integer, EntityDataAccessor<?>> accessors = new HashMap<>();

        public Builder(SyncedDataHolder entity) { this.entity = entity; }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.put(key.id(), value) != null) throw new IllegalArgumentException("Duplicate synced data id " + key.id());
            accessors.put(key.id(), key);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(entity, values, accessors); }
    }
}
