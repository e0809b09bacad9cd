package zty.composeaudio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galnerex.common.config.AppConfig;
import com.galnerex.common.config.UserInfo;
import com.ixnevel.corelib.core.AppConfigs;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The host's part of a run under Robolectric, what the device and the backend would do: the stub
 * server stands in for the backend and the app's address settings point at it, the user signs in
 * with a token, the downloader's in-process service runs, and the media player knows every source.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestCase {

    protected StubServer server;

    @Before
    public void startHost() {
        server = StubServer.start();
        AppConfigs.NATIVE_URL = server.baseUrl();
        AppConfigs.NATIVE_URL2 = server.baseUrl();
        AppConfigs.H5_URL = server.host() + "/h5/#";
        AppConfigs.STATIC_HOST = server.host();
        AppConfigs.DATA_HOST = server.host();
        AppConfig.getInstance().setAccessToken("token-of-the-test-user");
        UserInfo.getInstance().setUserInfo(null);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class).create().startCommand(0, 1);
    }

    @After
    public void stopHost() {
        server.stop();
    }

    /**
     * Runs the main looper (and its clock) until done or until ms have passed, letting the
     * network and worker threads deliver meanwhile.
     */
    protected static void pump(long ms, BooleanSupplier done) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
