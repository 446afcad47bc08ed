/*
 * Hash map from int keys to objects, using separate chaining: each slot of table heads a linked
 * list of Entry nodes. put and get pick a slot the same way, from the key's low 31 bits modulo the
 * table length. When count reaches threshold (three quarters of the length), put grows the table
 * to twice the length plus one and moves every node over.
 */
package unnamed;

public class IntHashMap {
    private int count;
    private Entry[] table;
    private int threshold;

    public IntHashMap(int capacity) {
        // A capacity of zero or less becomes 1, so the modulo below never divides by zero.
        capacity = Math.max(1, capacity);
        this.table = new Entry[capacity];
        // For example, capacity 4 gives threshold 3.
        this.threshold = capacity * 3 >> 2;
    }

    private void rehash() {
        int oldLength = this.table.length;
        Entry[] oldTable = this.table;
        // For example, length 4 becomes 9 with threshold 6.
        int newLength = oldLength * 2 + 1;
        Entry[] newTable = new Entry[newLength];
        this.threshold = newLength * 3 >> 2;
        this.table = newTable;

        Entry next;
        for (int index = oldLength; index-- > 0; ) {
            for (Entry entry = oldTable[index]; entry != null; entry = next) {
                next = entry.next;
                // Clearing the sign bit keeps the slot non-negative. For example, key -1 becomes
                // Integer.MAX_VALUE.
                int slot = (entry.key & Integer.MAX_VALUE) % newLength;
                // Each node is pushed onto the front of its new chain.
                entry.next = newTable[slot];
                newTable[slot] = entry;
            }
        }

    }

    /**
     * Returns the value replaced, or null for a new key. A stored null value also yields null.
     */
    public Object put(int key, Object value) {
        Object previous;
        Entry entry;
        Entry[] table = this.table;
        int slot = (key & Integer.MAX_VALUE) % table.length;

        for (entry = table[slot]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                previous = entry.value;
                entry.value = value;
                return previous;
            }
        }

        // The check runs only for new keys, so overwriting an existing key never grows the table.
        if (this.count >= this.threshold) {
            this.rehash();
            // Re-enters put because the local table and slot refer to the old array.
            return this.put(key, value);
        }

        entry = new Entry();
        entry.key = key;
        entry.value = value;
        // New nodes go at the head of the chain.
        entry.next = table[slot];
        table[slot] = entry;
        ++this.count;

        return null;
    }

    /**
     * Returns null both for an absent key and for a key mapped to null.
     */
    public Object get(int key) {
        Entry[] table = this.table;
        int slot = (key & Integer.MAX_VALUE) % table.length;

        for (Entry entry = table[slot]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                return entry.value;
            }
        }

        return null;
    }
}
