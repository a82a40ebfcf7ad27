/*
 * Declares a map contract from primitive float keys to byte values. It covers unboxed lookup,
 * insertion and removal, bulk copies, and array exports of keys and values. It also offers entry
 * views, filters and callbacks that take float/byte pairs without boxing.
 */
package bravimex;

import java.util.Map;

public interface Float2ByteMap {
   float getFloatKey();

   byte getByteValue();

   byte putByte(float key, byte value);

   byte putIfAbsentByte(float key, byte value);

   /**
    * Bulk insertion comes in two forms: from a standard boxed Map, or from another Float2ByteMap.
    */
   void putAll(Map<? extends Float, ? extends Byte> map);

   void putAllFrom(Float2ByteMap map);

   byte removeByte(float key);

   void clear();

   boolean isEmpty();

   byte getByte(float key);

   int size();

   FloatByteEntrySet float2ByteEntrySet();

   float[] floatKeysArray();

   float[] floatKeysArrayTo(float[] array);

   FloatKeySet keySet();

   byte[] byteValuesArray();

   byte[] byteValuesArrayTo(byte[] array);

   boolean containsValue(byte value);

   boolean containsKey(float key);

   FloatByteEntries getEntries();

   boolean addAllFrom(FloatPredicate predicate);

   boolean removeIf(FloatByteFilter filter);

   boolean removeEntry(FloatByteEntry entry);

   void forEachEntry(FloatByteConsumer action);

   boolean addEntry(FloatByteEntry entry);

   boolean containsFloatKey(float key);

   boolean putSafe(float key, byte value);

   byte replaceValue(float key, byte oldValue, byte newValue);
}
