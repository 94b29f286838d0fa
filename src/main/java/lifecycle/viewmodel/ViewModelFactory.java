/*
 * Ignores the requested class and builds a MapViewModel for kind 0, or a FragmentStateViewModel
 * created with true for any other kind.
 */
package lifecycle.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import fragments.FragmentStateViewModel;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final int kind;

    public ViewModelFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final ViewModel create(Class modelClass) {
        // Example: MapViewModel.FACTORY uses kind 0, so it always yields a MapViewModel.
        switch (kind) {
            case 0: return new MapViewModel();
            default:
                return new FragmentStateViewModel(true);
        }
    }
}
