package zty.composeaudio;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part for Fresco: a desktop JVM can load none of the AARs' Android libraries, so the
 * loader starts in its test mode, where it loads none.
 */
@Implements(className = "com.facebook.soloader.SoLoader", isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
