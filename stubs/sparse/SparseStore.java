// Stand-in for androidx.collection.SparseArrayCompat, whose size and values fields Java can't read
// (collection 1.4.0 marks them synthetic): an int-keyed store's storage, values in key order.
package sparse;

public class SparseStore {
    public Object[] values = new Object[0];
    public int size;
}
