/*
 * Routes a page's requests for file picking, geolocation and camera or microphone access through
 * the activity. onShowFileChooser stores the page's callback on the activity and records the
 * accept types and the capture flag. It then either requests CAMERA first or calls
 * launchFileChooser, which builds capture and content-picker intents for the activity's launcher.
 * Capture targets are cache files exposed through a FileProvider, and their File and Uri are kept
 * on the activity for the result handler. resetFileChooser answers null when nothing is launched
 * or launching fails. Pending geolocation and permission prompts park their callback or request on
 * the activity while runtime permissions are requested.
 */
package app.files;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcelable;
import android.util.Log;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.lifecycle.CapacitorHelper;

import app.text.StringUtils;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

import com.outsystems.plugins.inappbrowser.osinappbrowserlib.views.OSIABWebViewActivity;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import android.util.Pair;

import androidx.activity.result.ActivityResultLauncher;

import runtime.Checks;

import kotlin.text.StringsKt;

public final class WebChromeClientImpl extends WebChromeClient {
    public final OSIABWebViewActivity activity;

    public String acceptTypes = "";
    /**
     * Capture flag from the last chooser request; resetFileChooser clears it together with
     * acceptTypes.
     */
    public boolean captureEnabled;

    public WebChromeClientImpl(OSIABWebViewActivity activity) {
        this.activity = activity;
    }

    /**
     * A null result tells the WebView the pick was cancelled. The callback is dropped afterwards
     * so it is not answered again.
     */
    public final void resetFileChooser() {
        OSIABWebViewActivity osiabWebViewActivity = this.activity;
        ValueCallback valueCallback = osiabWebViewActivity.filePathCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        osiabWebViewActivity.filePathCallback = null;
        this.acceptTypes = "";
        this.captureEnabled = false;
    }

    public final void launchFileChooser(String acceptTypes, boolean capture) {
        OSIABWebViewActivity osiabWebViewActivity = this.activity;
        ActivityResultLauncher launcher = osiabWebViewActivity.fileChooserLauncher;
        ArrayList arrayList = new ArrayList();
        // Capture intents are built only when the manifest does not declare CAMERA or CAMERA is
        // granted. An app that declares CAMERA without holding it has camera capture intents
        // refused.
        if (!hasCameraPermission() || ActivityCompat.checkSelfPermission(osiabWebViewActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            if (StringUtils.contains(acceptTypes, "image") || acceptTypes.length() == 0) {
                String authority = osiabWebViewActivity.getPackageName() + ".fileprovider";
                File imageFile = CapacitorHelper.createCacheFile(osiabWebViewActivity, "IMG_", ".jpg");
                // The Uri and File are kept on the activity so the result handler can find the
                // capture and check its length.
                osiabWebViewActivity.imageUri = FileProvider.getUriForFile(osiabWebViewActivity, authority, imageFile);
                osiabWebViewActivity.imageFile = imageFile;
                Intent imageIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                // The "output" extra makes the camera app write the full capture to this provider
                // URI.
                imageIntent.putExtra("output", osiabWebViewActivity.imageUri);
                // Read plus write URI grant, so the camera app can write into the provider URI.
                imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                arrayList.add(imageIntent);
            }
            if (StringUtils.contains(acceptTypes, "video") || acceptTypes.length() == 0) {
                String authority = osiabWebViewActivity.getPackageName() + ".fileprovider";
                File videoFile = CapacitorHelper.createCacheFile(osiabWebViewActivity, "VID_", ".mp4");
                osiabWebViewActivity.videoFile = videoFile;
                osiabWebViewActivity.videoUri = FileProvider.getUriForFile(osiabWebViewActivity, authority, videoFile);
                Intent videoIntent = new Intent("android.media.action.VIDEO_CAPTURE");
                videoIntent.putExtra("output", osiabWebViewActivity.videoUri);
                videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                arrayList.add(videoIntent);
            }
        }
        // Same permission rule as the capture block above, recomputed to pick the launch path.
        boolean cameraAllowed = !hasCameraPermission() || ActivityCompat.checkSelfPermission(osiabWebViewActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
        if (capture && cameraAllowed) {
            Intent captureIntent;
            // A single capture intent is launched directly. With more, the first becomes the
            // chooser's main intent and the rest its initial intents. Example: image plus video
            // gives a chooser on the image intent with video as the extra option.
            if (arrayList.size() == 1) {
                captureIntent = (Intent) arrayList.get(0);
            } else {
                Intent chooser = new Intent("android.intent.action.CHOOSER");
                chooser.putExtra("android.intent.extra.INTENT", (Parcelable) arrayList.get(0));
                chooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) CollectionsKt.drop(arrayList, 1).toArray(new Intent[0]));
                captureIntent = chooser;
            }
            launcher.launch(captureIntent);
            return;
        } else if (!capture) {
            Intent contentIntent = new Intent("android.intent.action.GET_CONTENT");
            contentIntent.addCategory("android.intent.category.OPENABLE");
            contentIntent.setType(StringUtils.contains(acceptTypes, "video") ? "video/*" : StringUtils.contains(acceptTypes, "image") ? "image/*" : "*/*");
            Intent contentChooser = new Intent("android.intent.action.CHOOSER");
            contentChooser.putExtra("android.intent.extra.INTENT", contentIntent);
            if (cameraAllowed && !arrayList.isEmpty()) {
                contentChooser.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) arrayList.toArray(new Intent[0]));
            }
            launcher.launch(contentChooser);
            return;
        }
        // Reached only when capture is requested but the camera is not allowed, so the page gets
        // null instead of a chooser.
        resetFileChooser();
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        if (origin == null || callback == null) {
            return;
        }
        OSIABWebViewActivity osiabWebViewActivity = this.activity;
        // When locationDenied is set, location is denied without prompting.
        if (osiabWebViewActivity.locationDenied) {
            callback.invoke(origin, false, false);
        } else if (ActivityCompat.checkSelfPermission(osiabWebViewActivity, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(osiabWebViewActivity, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(osiabWebViewActivity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 623);
            osiabWebViewActivity.geolocationCallback = callback;
            osiabWebViewActivity.geolocationOrigin = origin;
        } else {
            // Either location permission is enough. The last argument false means the decision is
            // not retained.
            callback.invoke(origin, true, false);
        }
    }

    @Override
    public final void onPermissionRequest(PermissionRequest permissionRequest) {
        if (permissionRequest != null) {
            OSIABWebViewActivity osiabWebViewActivity = this.activity;
            // Maps WebView resource names to the Android permissions each needs. Resources not in
            // the map need nothing here.
            Pair[] resourcePermissions = {new Pair("android.webkit.resource.VIDEO_CAPTURE",
                    new String[]{"android.permission.CAMERA"}),
                    new Pair("android.webkit.resource.AUDIO_CAPTURE",
                    new String[]{"android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"})};
            LinkedHashMap permissionsByResource = new LinkedHashMap(MapsKt.mapCapacity(2));
            for (int i = 0; i < 2; i++) {
                Pair pair = resourcePermissions[i];
                permissionsByResource.put(pair.first, pair.second);
            }
            String[] resources = permissionRequest.getResources();
            Checks.checkNotNullExpressionValue("getResources(...)", resources);
            ArrayList arrayList = new ArrayList();
            // Collects each needed permission not yet granted. Example: VIDEO_CAPTURE plus
            // AUDIO_CAPTURE with only CAMERA held yields RECORD_AUDIO and MODIFY_AUDIO_SETTINGS,
            // provided neither of those is held.
            for (String resource : resources) {
                String[] permissions = (String[]) permissionsByResource.get(resource);
                if (permissions != null) {
                    for (String permission : permissions) {
                        if (ActivityCompat.checkSelfPermission(osiabWebViewActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                            arrayList.add(permission);
                        }
                    }
                }
            }
            if (!arrayList.isEmpty()) {
                // The request is stored on the activity and left unanswered here while the missing
                // permissions are requested with code 622.
                ActivityCompat.requestPermissions(osiabWebViewActivity, (String[]) arrayList.toArray(new String[0]), 622);
                osiabWebViewActivity.permissionRequest = permissionRequest;
                return;
            }
            // Every needed permission is already held, so all requested resources are granted at
            // once.
            permissionRequest.grant(permissionRequest.getResources());
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Checks.checkNotNullParameter("webView", webView);
        Checks.checkNotNullParameter("filePathCallback", valueCallback);
        Checks.checkNotNullParameter("fileChooserParams", fileChooserParams);
        OSIABWebViewActivity osiabWebViewActivity = this.activity;
        osiabWebViewActivity.filePathCallback = valueCallback;
        String[] acceptTypes = fileChooserParams.getAcceptTypes();
        Checks.checkNotNullExpressionValue("getAcceptTypes(...)", acceptTypes);
        int length = acceptTypes.length;
        StringBuilder sb = new StringBuilder();
        sb.append("");
        int i = 0;
        int count = 0;
        while (i < length) {
            String type = acceptTypes[i];
            count++;
            if (count > 1) {
                sb.append(", ");
            }
            StringsKt.appendElement(sb, type, null);
            i++;
        }
        sb.append("");
        this.acceptTypes = sb.toString();
        this.captureEnabled = fileChooserParams.isCaptureEnabled();
        // If CAMERA is declared but not granted, it is requested with code 624 and nothing is
        // launched here. The callback stays stored, and returning true tells the WebView the
        // request is being handled.
        if (hasCameraPermission() && ActivityCompat.checkSelfPermission(osiabWebViewActivity, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(osiabWebViewActivity, new String[]{"android.permission.CAMERA"}, 624);
            return true;
        }
        try {
            launchFileChooser(this.acceptTypes, this.captureEnabled);
            return true;
        } catch (NullPointerException e) {
            Log.e("OSIABWebViewActivity", "Attempted to launch but intent is null; fileChooserParams=" + fileChooserParams, e);
            resetFileChooser();
            return false;
        } catch (Exception ex) {
            Log.d("OSIABWebViewActivity", "Error launching file chooser. Exception: " + ex.getMessage());
            resetFileChooser();
            return false;
        }
    }

    /** Whether the app declares the CAMERA permission in its manifest. */
    public final boolean hasCameraPermission() {
        OSIABWebViewActivity osiabWebViewActivity = this.activity;
        try {
            // Without GET_PERMISSIONS, requestedPermissions is not filled.
            PackageInfo packageInfo = osiabWebViewActivity.getPackageManager().getPackageInfo(osiabWebViewActivity.getPackageName(), PackageManager.GET_PERMISSIONS);
            String[] requestedPermissions = packageInfo.requestedPermissions;
            if (requestedPermissions == null) {
                requestedPermissions = new String[0];
            }
            // A missing permission list or a lookup failure counts as CAMERA not declared.
            for (String permission : requestedPermissions) {
                if ("android.permission.CAMERA".equals(permission)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.d("OSIABWebViewActivity", String.valueOf(e.getMessage()));
        }
        return false;
    }
}
