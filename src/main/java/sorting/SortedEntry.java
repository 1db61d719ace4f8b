package sorting;

/** An entry of an ordered list; the list is kept sorted by item.order. */
public final class SortedEntry {

    public static final class Item {
        public final int order;

        public Item(int order) {
            this.order = order;
        }
    }

    public final Item item;

    public final Object value;

    public SortedEntry(int order, Object value) {
        this.item = new Item(order);
        this.value = value;
    }

    @Override
    public String toString() {
        return item.order + ": " + value;
    }
}
