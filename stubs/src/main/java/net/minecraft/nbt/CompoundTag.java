// Stand-in for Minecraft: written from selvivel's calls, not from its source.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Named values; a missing or mistyped key reads as 0 / false. */
public class CompoundTag {
    private final Map<String, Object> map = new LinkedHashMap<>();

    public boolean contains(String key) { return map.containsKey(key); }

    public void putInt(String k, int v) { map.put(k, v); }
    public void putFloat(String k, float v) { map.put(k, v); }
    public void putDouble(String k, double v) { map.put(k, v); }
    public void putBoolean(String k, boolean v) { map.put(k, (byte) (v ? 1 : 0)); }
    public void putUUID(String k, UUID v) { map.put(k, v); }

    private Number num(String k) { return map.get(k) instanceof Number n ? n : 0; }

    public int getInt(String k) { return num(k).intValue(); }
    public float getFloat(String k) { return num(k).floatValue(); }
    public double getDouble(String k) { return num(k).doubleValue(); }
    public boolean getBoolean(String k) { return num(k).byteValue() != 0; }
    public boolean hasUUID(String k) { return map.get(k) instanceof UUID; }
    /**
     * A missing key gives null here, where Minecraft throws.
     */
    public UUID getUUID(String k) { return (UUID) map.get(k); }

    @Override public String toString() { return map.toString(); }
}
