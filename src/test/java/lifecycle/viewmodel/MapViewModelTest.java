/*
 * Checks that MapViewModel is created once per ViewModelStore through its FACTORY and that
 * clearing the store empties the model's entry store, plus that ViewModelFactory(1) makes a
 * FragmentStateViewModel.
 */
package lifecycle.viewmodel;

import static org.junit.Assert.*;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import fragments.FragmentStateViewModel;

import org.junit.Test;

public class MapViewModelTest {
    @Test
    public void keptPerStoreAndClearedWithIt() {
        ViewModelStore store = new ViewModelStore();
        MapViewModel model = new ViewModelProvider(store, MapViewModel.FACTORY).get(MapViewModel.class);
        assertSame(model, new ViewModelProvider(store, MapViewModel.FACTORY).get(MapViewModel.class));
        model.store.values = new Object[] {"entry"};
        model.store.size = 1;
        // Clearing the store clears the model, which resets size to 0 and nulls the entries it
        // held.
        store.clear();
        assertEquals(0, model.store.size);
        assertNull(model.store.values[0]);
        assertTrue(new ViewModelFactory(1).create(ViewModel.class) instanceof FragmentStateViewModel);
    }
}
