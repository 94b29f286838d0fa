// Stand-in under an obfuscated name for androidx.activity's ActivityResult, read through fields where the real class has getters.
package result;

import android.content.Intent;

public final class ActivityResult {
    public final int resultCode;
    public final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }
}
