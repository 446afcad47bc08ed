/*
 * Node of a singly linked bucket chain holding one int key and its value.
 */
package unnamed;

class Entry {
    int key;
    Object value;
    Entry next;
}
