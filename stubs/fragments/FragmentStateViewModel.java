// Stand-in for androidx.fragment's package-private FragmentManagerViewModel: a ViewModel that keeps
// whether its non-config state is saved automatically.
package fragments;

import androidx.lifecycle.ViewModel;

public class FragmentStateViewModel extends ViewModel {
    public final boolean stateAutomaticallySaved;

    public FragmentStateViewModel(boolean stateAutomaticallySaved) {
        this.stateAutomaticallySaved = stateAutomaticallySaved;
    }
}
