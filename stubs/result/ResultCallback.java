// Stand-in under an obfuscated name for androidx.activity's ActivityResultCallback: hands each result on as a result.ActivityResult.
package result;

import androidx.activity.result.ActivityResultCallback;

public interface ResultCallback extends ActivityResultCallback<androidx.activity.result.ActivityResult> {
    void onFileChooserResult(Object result);

    @Override
    default void onActivityResult(androidx.activity.result.ActivityResult result) {
        onFileChooserResult(new ActivityResult(result.getResultCode(), result.getData()));
    }
}
