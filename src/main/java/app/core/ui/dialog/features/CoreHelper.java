package app.core.ui.dialog.features;

import android.app.Activity;

import com.calvavik.iosadapters.android.content.ContextContainer;
import com.calvavik.utils_common.AppInfo;
import com.calvavik.utils_common.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The "new features" shown once after an update: their list ships with the app as the
 * new_features.json resource ({"features": [{"title", "description", "image_name"}, ...]}).
 */
public class CoreHelper {

    static final String CONFIG_RESOURCE = "/new_features.json";
    public static final String KEY_SHOWN_VERSION = "new_features_shown_version";

    /** The features configuration; without the resource, one with no features. */
    public static JSONObject getConfig() throws JSONException {
        InputStream input = CoreHelper.class.getResourceAsStream(CONFIG_RESOURCE);
        if (input == null) {
            return new JSONObject().put("features", new org.json.JSONArray());
        }
        try (InputStream in = input) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new JSONException("cannot read " + CONFIG_RESOURCE + ": " + e.getMessage());
        }
    }

    /** Records that the features of the installed version have been shown. */
    public static void markFeaturesShown(Activity activity) {
        ContextContainer container = new ContextContainer(activity);
        PreferenceStore.of(container).putString(KEY_SHOWN_VERSION, AppInfo.getVersionName(container));
    }
}
