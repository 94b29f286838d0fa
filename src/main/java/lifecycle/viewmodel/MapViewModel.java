/*
 * Holds a SparseStore that FACTORY creates with the model and that is emptied when the ViewModel
 * is cleared.
 */
package lifecycle.viewmodel;

import androidx.lifecycle.ViewModel;

import sparse.SparseStore;

public class MapViewModel extends ViewModel {

    public static final ViewModelFactory FACTORY = new ViewModelFactory(0);

    public final SparseStore store = new SparseStore();

    @Override
    public final void onCleared() {
        int size = store.size;
        Object[] values = store.values;
        // Nulls each used slot, releasing the values, then size 0 empties the store.
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        store.size = 0;
    }
}
