/*
 * Static helpers that turn null or out-of-range input into a default instead of an exception: zero
 * or false for primitives, null for object lookups, and an empty string or list for text and
 * collections. Most of them rely on a few shared checks, the isEmpty*, lengthOf* and
 * sizeOfCollection methods, so changing what those treat as empty changes every caller. Collection
 * helpers either mutate and return their argument, or build a new ArrayList; the take* helpers
 * return the immutable Collections.emptyList() on empty input. mergeLists reorders a list in place
 * to match a target, using the private remove, move, insert and set steps.
 */
package rendaria;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class NullSafeUtils {

    private static final String EMPTY = "";

    /**
     * Private, so the class cannot be instantiated from outside.
     */
    private NullSafeUtils() {
    }

    public static byte firstByte(byte[] array) {
        // Null and length-zero arrays both yield 0, so a real leading 0 cannot be told apart from
        // an empty array.
        return isEmptyBytes(array) ? (byte) 0 : array[0];
    }

    public static byte byteAt(byte[] array, int index) {
        // Negative indexes and indexes at or past the length (0 for a null array) yield 0; for
        // example, byteAt({5,6}, 2) returns 0.
        return (index < 0 || index >= lengthOfBytes(array)) ? (byte) 0 : array[index];
    }

    public static char firstChar(char[] array) {
        return isEmptyChars(array) ? (char) 0 : array[0];
    }

    public static char charAt(char[] array, int index) {
        return (index < 0 || index >= lengthOfChars(array)) ? (char) 0 : array[index];
    }

    public static double unboxDouble(Double value) {
        return unboxDoubleOr(value, 0.0);
    }

    public static double unboxDoubleOr(Double value, double fallback) {
        // Unboxing happens only on the non-null branch, so a null Double returns fallback rather
        // than throwing.
        return value != null ? value : fallback;
    }

    public static double firstDouble(double[] array) {
        return isEmptyDoubles(array) ? 0.0 : array[0];
    }

    public static double doubleAt(double[] array, int index) {
        return (index < 0 || index >= lengthOfDoubles(array)) ? 0.0 : array[index];
    }

    public static float unboxFloat(Float value) {
        return unboxFloatOr(value, 0.0F);
    }

    public static float unboxFloatOr(Float value, float fallback) {
        return value != null ? value : fallback;
    }

    public static float firstFloat(float[] array) {
        return isEmptyFloats(array) ? 0.0F : array[0];
    }

    public static float floatAt(float[] array, int index) {
        return (index < 0 || index >= lengthOfFloats(array)) ? 0.0F : array[index];
    }

    public static int compareBytes(byte first, byte second) {
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    public static int compareDoubles(double first, double second) {
        // With NaN on either side, neither < nor == holds, so both compareDoubles(NaN, 1.0) and
        // compareDoubles(1.0, NaN) return 1.
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    public static int compareLongs(long first, long second) {
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    public static int unboxInt(Integer value) {
        return unboxIntOr(value, 0);
    }

    public static int unboxIntOr(Integer value, int fallback) {
        return value != null ? value : fallback;
    }

    public static int hashCodeOf(Object obj) {
        if (obj == null) {
            return 0;
        }
        return obj.hashCode();
    }

    public static <T> int compareWith(T first, T second, Comparator<? super T> comparator) {
        // Identical references, including two nulls, return 0 without calling the comparator;
        // otherwise the comparator itself must cope with a single null.
        return first == second ? 0 : comparator.compare(first, second);
    }

    public static int firstInt(int[] array) {
        return isEmptyInts(array) ? 0 : array[0];
    }

    public static int intAt(int[] array, int index) {
        return (index < 0 || index >= lengthOfInts(array)) ? 0 : array[index];
    }

    public static long unboxLong(Long value) {
        return unboxLongOr(value, 0L);
    }

    public static long unboxLongOr(Long value, long fallback) {
        return value != null ? value : fallback;
    }

    public static long firstLong(long[] array) {
        return isEmptyLongs(array) ? 0L : array[0];
    }

    public static long longAt(long[] array, int index) {
        return (index < 0 || index >= lengthOfLongs(array)) ? 0L : array[index];
    }

    public static <T> Iterable<T> takeFromIterable(int count, Iterable<T> iterable) {
        // Null or empty input returns the immutable Collections.emptyList(); otherwise the result
        // is a new, mutable ArrayList.
        if (isEmptyIterable(iterable)) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        Iterator<T> it = iterable.iterator();
        // Stops after count items or when the iterator runs out, whichever comes first. Count 2
        // over [a,b,c] gives [a,b], and a count of 0 or less gives an empty list.
        for (int taken = 0; taken < count; taken++) {
            if (!it.hasNext()) {
                break;
            }
            arrayList.add(it.next());
        }
        return arrayList;
    }

    public static <T> T firstOfIterable(Iterable<T> iterable) {
        if (isEmptyIterable(iterable)) {
            return null;
        }
        // isEmptyIterable has already called iterator() once, and this call asks for a second
        // iterator, so the iterable must allow repeated iteration.
        return iterable.iterator().next();
    }

    public static <T> T dereference(Reference<T> reference) {
        if (reference == null) {
            return null;
        }
        // Returns null both for a null reference and for one whose referent has been cleared.
        return reference.get();
    }

    public static <T> T firstElement(Collection<T> collection) {
        if (isEmptyCollection(collection)) {
            return null;
        }
        return collection.iterator().next();
    }

    public static <T> T firstListItem(List<T> list) {
        if (isEmptyCollection(list)) {
            return null;
        }
        return list.get(0);
    }

    public static <K, V> V putNonNull(Map<K, V> map, K key, V value) {
        // Nothing is stored when map or value is null. The result is then null, the same as when a
        // new key is stored, so the return value alone does not show whether the put happened.
        return (map == null || value == null) ? null : map.put(key, value);
    }

    public static <T> T elementAt(T[] array, int index) {
        // Bounds are checked against lengthOfArray, so a null array yields null for every index.
        if (index >= 0 && index < lengthOfArray(array)) {
            return array[index];
        }
        return null;
    }

    public static String joinIterable(CharSequence separator, Iterable iterable) {
        StringBuilder sb = new StringBuilder();
        // Items are appended through StringBuilder.append(Object), so null items appear as the
        // text "null". The separator goes before every item except the first: ", " over [1,2,3]
        // gives "1, 2, 3".
        boolean first = true;
        for (Object item : iterable) {
            if (first) {
                first = false;
            } else {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String joinArray(CharSequence separator, Object... items) {
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Object item : items) {
            if (first) {
                first = false;
            } else {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }

    public static String toStringOr(Object obj, String fallback) {
        return obj != null ? obj.toString() : fallback;
    }

    public static String nonNullString(String str) {
        // Null maps to the empty string; any other string comes back unchanged from its own
        // toString.
        return toStringOr(str, EMPTY);
    }

    public static String replaceIn(String str, CharSequence target, CharSequence replacement) {
        // Null input stays null instead of throwing; String.replace replaces every literal
        // occurrence of target, with no regex.
        if (str == null) {
            return null;
        }
        return str.replace(target, replacement);
    }

    public static <T> Collection<T> takeFromCollection(int count, Collection<T> collection) {
        // Follows the same rules as takeFromIterable: immutable empty list for null or empty
        // input, otherwise at most count items in a new ArrayList.
        if (isEmptyCollection(collection)) {
            return Collections.emptyList();
        }
        ArrayList arrayList = new ArrayList();
        Iterator<T> it = collection.iterator();
        for (int taken = 0; taken < count; taken++) {
            if (!it.hasNext()) {
                break;
            }
            arrayList.add(it.next());
        }
        return arrayList;
    }

    public static <T> Collection<T> filterInPlace(Collection<T> collection, ItemMatcher<T> itemMatcher) {
        // Rejected items are dropped with Iterator.remove from the argument itself, so the
        // collection must support removal; a null collection is returned as null.
        if (!isEmptyCollection(collection)) {
            Iterator<T> it = collection.iterator();
            while (it.hasNext()) {
                if (!itemMatcher.accept(it.next())) {
                    it.remove();
                }
            }
        }
        return collection;
    }

    public static <T> Collection<T> addItem(Collection<T> collection, T item) {
        // A null collection is replaced by a new ArrayList, so callers must keep the returned
        // collection rather than their own reference.
        Collection<T> orEmptyCollection = orEmptyCollection(collection);
        orEmptyCollection.add(item);
        return orEmptyCollection;
    }

    public static <T> Collection<T> addAllItems(Collection<T> collection, Collection<? extends T> items) {
        Collection<T> orEmptyCollection = orEmptyCollection(collection);
        // A null or empty items collection leaves the target unchanged.
        if (!isEmptyCollection(items)) {
            orEmptyCollection.addAll(items);
        }
        return orEmptyCollection;
    }

    @SafeVarargs
    public static <T> Collection<T> concatCollections(Collection<T>... collections) {
        ArrayList arrayList = new ArrayList();
        for (Collection<T> collection : collections) {
            arrayList.addAll(collection);
        }
        return arrayList;
    }

    public static <T> List<T> takeFromList(int count, List<T> list) {
        // Copies at most count items from the front: count 5 on a size-3 list gives all 3, and
        // count 2 gives the first 2. The copy is detached from list, unlike a raw subList view.
        return isEmptyCollection(list) ? Collections.emptyList() : new ArrayList(list.subList(0, Math.min(list.size(), count)));
    }

    public static <T> List<List<T>> partitionList(List<T> list, int chunkSize) {
        ArrayList arrayList = new ArrayList();
        int size = list.size();
        int start = 0;
        while (start < size) {
            int end = start + chunkSize;
            // Math.min clips the last chunk. Size 5 with chunkSize 2 yields [0,2), [2,4) and
            // [4,5), so the chunk sizes are 2, 2 and 1, each copied into its own ArrayList.
            arrayList.add(new ArrayList(list.subList(start, Math.min(size, end))));
            start = end;
        }
        return arrayList;
    }

    public static <T> List<T> appendItem(List<T> list, T item) {
        List<T> orEmptyList = orEmptyList(list);
        orEmptyList.add(item);
        return orEmptyList;
    }

    public static <T> List<T> sortWith(List<T> list, Comparator<? super T> comparator) {
        // Sorts the argument itself with the stable Collections.sort, then returns that same list.
        Collections.sort(list, comparator);
        return list;
    }

    public static <T> List<T> addAllList(List<T> list, List<? extends T> items) {
        List<T> orEmptyList = orEmptyList(list);
        if (!isEmptyCollection(items)) {
            orEmptyList.addAll(items);
        }
        return orEmptyList;
    }

    public static <T> List<T> listOf(T... items) {
        // A null varargs array yields an empty list; otherwise the items are copied into a
        // mutable, resizable ArrayList.
        if (items == null) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList(items.length);
        Collections.addAll(arrayList, items);
        return arrayList;
    }

    public static short unboxShort(Short value) {
        return unboxShortOr(value, (short) 0);
    }

    public static short unboxShortOr(Short value, short fallback) {
        return value != null ? value.shortValue() : fallback;
    }

    public static short firstShort(short[] array) {
        if (isEmptyShorts(array)) {
            return (short) 0;
        }
        return array[0];
    }

    public static short shortAt(short[] array, int index) {
        if (index >= 0 && index < lengthOfShorts(array)) {
            return array[index];
        }
        return (short) 0;
    }

    // Falls back to appending when the target index is out of range after the removal.
    private static <T> void moveItem(List<T> list, int fromIndex, int toIndex, T item) {
        // Removing first shifts later items left by one. mergeLists always passes a fromIndex
        // greater than toIndex, so the shift does not move the toIndex slot.
        list.remove(fromIndex);
        try {
            list.add(toIndex, item);
        } catch (Exception e) {
            list.add(item);
        }
    }

    private static <T> void insertItem(List<T> list, int index, T item) {
        list.add(index, item);
    }

    public static boolean hasFlag(int value, int flag) {
        // True if any bit is shared: hasFlag(6, 2) is true, hasFlag(6, 1) is false, and hasFlag(4,
        // 6) is true because bit 4 overlaps.
        return (value & flag) != 0;
    }

    public static boolean isTrue(Boolean bool) {
        return bool != null && bool.booleanValue();
    }

    public static boolean isEmptyText(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean equalsSafe(Object first, Object second) {
        // A null first argument equals only null; otherwise first's own equals() decides, so the
        // result follows the first object's rules.
        if (first == null) {
            return second == null;
        }
        return first.equals(second);
    }

    public static boolean containsText(String str, String part) {
        // A null str is searched as the empty string, so it contains only an empty part.
        return nonNullString(str).contains(part);
    }

    public static boolean hasKey(Map<?, ?> map, Object key) {
        return map != null && map.containsKey(key);
    }

    public static boolean firstBoolean(boolean[] array) {
        // A null array, an empty array and a false first element all give false.
        return !isEmptyBooleans(array) && array[0];
    }

    public static boolean booleanAt(boolean[] array, int index) {
        return index >= 0 && index < lengthOfBooleans(array) && array[index];
    }

    public static byte[] takeBytes(int count, byte[] array) {
        // Arrays.copyOfRange pads with zeros when count exceeds the length, so takeBytes(4, {1,2})
        // gives {1,2,0,0}. A negative count makes it throw IllegalArgumentException. Null or empty
        // input gives a new zero-length array.
        return isEmptyBytes(array) ? new byte[0] : Arrays.copyOfRange(array, 0, count);
    }

    public static char[] takeChars(int count, char[] array) {
        return isEmptyChars(array) ? new char[0] : Arrays.copyOfRange(array, 0, count);
    }

    public static double[] takeDoubles(int count, double[] array) {
        return isEmptyDoubles(array) ? new double[0] : Arrays.copyOfRange(array, 0, count);
    }

    public static float[] takeFloats(int count, float[] array) {
        return isEmptyFloats(array) ? new float[0] : Arrays.copyOfRange(array, 0, count);
    }

    public static int[] takeInts(int count, int[] array) {
        return isEmptyInts(array) ? new int[0] : Arrays.copyOfRange(array, 0, count);
    }

    public static long[] takeLongs(int count, long[] array) {
        return isEmptyLongs(array) ? new long[0] : Arrays.copyOfRange(array, 0, count);
    }

    public static short[] takeShorts(int count, short[] array) {
        return isEmptyShorts(array) ? new short[0] : Arrays.copyOfRange(array, 0, count);
    }

    public static boolean[] takeBooleans(int count, boolean[] array) {
        // Padding past the array's length uses false here, instead of zero.
        return isEmptyBooleans(array) ? new boolean[0] : Arrays.copyOfRange(array, 0, count);
    }

    public static int compareInts(int first, int second) {
        if (first < second) {
            return -1;
        }
        return first == second ? 0 : 1;
    }

    public static int indexOfItem(List<?> list, Object item) {
        // A null list gives -1, the same result List.indexOf gives for an absent item; matching
        // uses equals().
        if (list == null) {
            return -1;
        }
        return list.indexOf(item);
    }

    public static <T> T firstNonNull(T first, T second) {
        return first != null ? first : second;
    }

    public static <T> T lastListItem(List<T> list) {
        // A null or empty list gives null, which looks the same as a list whose last element is
        // null.
        if (isEmptyCollection(list)) {
            return null;
        }
        return list.get(list.size() - 1);
    }

    public static <T> T getOrNull(Map<?, T> map, Object key) {
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    public static <T> T firstArrayItem(T[] array) {
        if (isEmptyArray(array)) {
            return null;
        }
        return array[0];
    }

    public static String trimOrNull(String str) {
        if (str == null) {
            return null;
        }
        // Null stays null; otherwise String.trim strips leading and trailing characters at or
        // below U+0020.
        return str.trim();
    }

    public static List<String> splitToList(String str, String regex) {
        ArrayList arrayList = new ArrayList();
        // str must not be null. String.split drops trailing empty strings, and when every part is
        // empty the array has length 0. In that case the whole input is kept, so "," split on ","
        // yields [","].
        String[] split = str.split(regex);
        if (split.length == 0) {
            arrayList.add(str);
        } else {
            arrayList.addAll(Arrays.asList(split));
        }
        Iterator iterator = arrayList.iterator();
        // Blank parts are removed, but the kept parts are not trimmed: "a, ,b" on "," gives
        // ["a","b"], while "a, b" gives ["a"," b"].
        while (iterator.hasNext()) {
            String part = (String) iterator.next();
            if (part == null || part.trim().length() == 0) {
                iterator.remove();
            }
        }
        return arrayList;
    }

    public static <T> List<T> filterCopy(Collection<T> collection, ItemMatcher<T> itemMatcher) {
        // Builds a new list of the accepted items in iteration order and leaves collection
        // unchanged; null input gives an empty list.
        ArrayList arrayList = new ArrayList();
        if (!isEmptyCollection(collection)) {
            for (T item : collection) {
                if (itemMatcher.accept(item)) {
                    arrayList.add(item);
                }
            }
        }
        return arrayList;
    }

    // Updates list in place so that it holds the items of target in target's order.
    public static <T> List<T> mergeLists(List<T> list, List<? extends T> target) {
        // A null list is replaced by a new ArrayList, and that new list is the one returned. A
        // non-null list is modified and returned itself. target must not be null.
        if (list == null) {
            list = new ArrayList<>();
        } else if (!list.isEmpty()) {
            // First pass drops items that are absent from target. Walking from the end keeps the
            // remaining indexes valid after each removal. For list [A,B,C] and target [C,A,D],
            // this leaves [A,C].
            for (int index = sizeOfCollection(list) - 1; index >= 0; index--) {
                if (indexOfItem(target, list.get(index)) < 0) {
                    removeAt(list, index);
                }
            }
        }
        // Second pass fixes each position in turn. Continuing the example: C is found one step
        // ahead and moved to 0, giving [C,A]. A is already at 1 and is set. D is missing, so it is
        // inserted at 2, giving [C,A,D].
        for (int position = 0; position < target.size(); position++) {
            T item = target.get(position);
            // Only the tail from position onward is searched, because earlier slots already hold
            // target's items. The index found is relative to position.
            int currentIndex = indexOfItem(list.subList(position, list.size()), item);
            if (currentIndex < 0) {
                insertItem(list, position, item);
            } else if (currentIndex != 0) {
                moveAt(list, position + currentIndex, position, item);
            } else {
                // Setting an equal element here stores target's own instance in this slot.
                setAt(list, position, item);
            }
        }
        // Clears any surplus beyond target's size, such as a duplicate: list [A,A] with target [A]
        // keeps the first A and clears the second.
        list.subList(target.size(), list.size()).clear();
        return list;
    }

    private static <T> void removeAt(List<T> list, int index) {
        list.remove(index);
    }

    private static <T> void moveAt(List<T> list, int fromIndex, int toIndex, T item) {
        moveItem(list, fromIndex, toIndex, item);
    }

    private static <T> void setAt(List<T> list, int index, T item) {
        list.set(index, item);
    }

    public static boolean isEmptyIterable(Iterable iterable) {
        return iterable == null || !iterable.iterator().hasNext();
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static boolean isEmptyCollection(Collection collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean containsItem(Collection<?> collection, Object item) {
        return collection != null && collection.contains(item);
    }

    public static boolean isEmptyBytes(byte[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyChars(char[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyDoubles(double[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyFloats(float[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyInts(int[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyLongs(long[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyShorts(short[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyBooleans(boolean[] array) {
        return array == null || array.length == 0;
    }

    public static byte lastByte(byte[] array) {
        return isEmptyBytes(array) ? (byte) 0 : array[array.length - 1];
    }

    public static char lastChar(char[] array) {
        return isEmptyChars(array) ? (char) 0 : array[array.length - 1];
    }

    public static double lastDouble(double[] array) {
        return isEmptyDoubles(array) ? 0.0 : array[array.length - 1];
    }

    public static float lastFloat(float[] array) {
        return isEmptyFloats(array) ? 0.0F : array[array.length - 1];
    }

    public static int lastInt(int[] array) {
        return isEmptyInts(array) ? 0 : array[array.length - 1];
    }

    public static long lastLong(long[] array) {
        return isEmptyLongs(array) ? 0L : array[array.length - 1];
    }

    public static CharSequence concatIterable(Iterable iterable) {
        // Joins with no separator, so [a,b,c] gives "abc".
        return joinIterable(EMPTY, iterable);
    }

    public static <T> T getAt(List<T> list, int index) {
        // sizeOfCollection returns 0 for null, so a null list fails the bounds check and yields
        // null.
        if (index >= 0 && index < sizeOfCollection(list)) {
            return list.get(index);
        }
        return null;
    }

    public static String toStringOrNullText(Object obj) {
        // Unlike toStringOrNull, null becomes the four-character text "null".
        return obj == null ? "null" : obj.toString();
    }

    public static <T> Collection<T> orEmptyCollection(Collection<T> collection) {
        // The substitute ArrayList is new on every call and is not linked to the caller's
        // variable.
        return collection != null ? collection : new ArrayList();
    }

    public static <T> List<T> orEmptyList(List<T> list) {
        return list != null ? list : new ArrayList();
    }

    public static short lastShort(short[] array) {
        return isEmptyShorts(array) ? (short) 0 : array[array.length - 1];
    }

    public static boolean startsWithOrEmpty(String str, String prefix) {
        // When str and prefix are both null or empty, the result is true. Otherwise a null str
        // gives false and String.startsWith decides. For example, ("", "") and (null, "") give
        // true, (null, "a") gives false, and ("abc", "") gives true.
        if (!NullSafeUtils.isEmptyText(str) || !NullSafeUtils.isEmptyText(prefix)) {
            return str != null && str.startsWith(prefix);
        }
        return true;
    }

    public static boolean isEmptyArray(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean lastBoolean(boolean[] array) {
        return !isEmptyBooleans(array) && array[array.length - 1];
    }

    public static int sizeOfCollection(Collection<?> collection) {
        // Null counts as size 0; getAt relies on this in its bounds check.
        return collection == null ? 0 : collection.size();
    }

    public static int lengthOfBytes(byte[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOfChars(char[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOfDoubles(double[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOfFloats(float[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOfInts(int[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOfLongs(long[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOfShorts(short[] array) {
        return array == null ? 0 : array.length;
    }

    public static int lengthOfBooleans(boolean[] array) {
        return array == null ? 0 : array.length;
    }

    public static CharSequence joinAll(Object... items) {
        // Concatenates with no separator; null items appear as "null".
        return joinArray(EMPTY, items);
    }

    public static String toStringOrNull(Object obj) {
        if (obj == null) {
            return null;
        }
        return obj.toString();
    }

    public static <T extends Comparable<? super T>> List<T> sortInPlace(List<T> list) {
        // Sorts the argument in place by natural ordering, so the list must be mutable and its
        // elements mutually comparable.
        Collections.sort(list);
        return list;
    }

    public static <T> T lastArrayItem(T[] array) {
        if (isEmptyArray(array)) {
            return null;
        }
        return array[array.length - 1];
    }

    public static List<String> toStringList(Collection collection) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : collection) {
            // Null elements stay null rather than becoming text; collection itself must not be
            // null.
            arrayList.add(toStringOrNull(obj));
        }
        return arrayList;
    }

    public static <T extends Comparable<? super T>> List<T> sortedCopy(List<T> list) {
        // Copies first, so the argument keeps its order.
        ArrayList arrayList = new ArrayList(list);
        Collections.sort(arrayList);
        return arrayList;
    }

    @SafeVarargs
    public static <T> HashSet<T> setOf(T... items) {
        HashSet<T> hashSet = new HashSet<>();
        // Duplicates collapse by equals() and hashCode(); a null or empty array gives an empty,
        // mutable set.
        if (!isEmptyArray(items)) {
            Collections.addAll(hashSet, items);
        }
        return hashSet;
    }

    public static List<String> stringsOf(Collection collection) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : collection) {
            arrayList.add(toStringOrNull(obj));
        }
        return arrayList;
    }

    public static <T> int lengthOfArray(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static List<String> toStringListOfObjects(Object... items) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : items) {
            // Null items become the text "null".
            arrayList.add(toStringOrNullText(obj));
        }
        return arrayList;
    }

    public static List<String> toStringListSafe(Object... items) {
        ArrayList arrayList = new ArrayList();
        for (Object obj : items) {
            // Null items stay null, unlike in toStringListOfObjects.
            arrayList.add(toStringOrNull(obj));
        }
        return arrayList;
    }
}
