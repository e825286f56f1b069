package app.cheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.norvinor.bean.InitDataBean;
import com.norvinor.library.EmulatorSettings;
import com.norvinor.library.bean.NetArchiveBean;
import com.norvinor.library.netWork.BaseBean;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.resource.InitDataConfigParser;
import app.resource.StringIds;
import model.Response;
import server.WebServiceStandIn;

/**
 * The app's requests against the web-service stand-in, reached through the emu.server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class CheatRequestFactoryTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private WebServiceStandIn server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws IOException {
        File folder = tmp.newFolder("service");
        // Only game 7 has an init file; the tests ask for 7 to get data and for 8 to get the
        // unknown-game answer.
        Files.write(new File(folder, "7.json").toPath(), ("{\"RomName\":\"0004000000030800\",\"GameName\":\"测试游戏\","
                + "\"AiwuCheat\":[{\"Id\":11,\"Title\":\"无限血\",\"Code\":\"ABCD1234-00000001\",\"Status\":1}],"
                + "\"Config\":{\"font\":1,\"region_value\":2}}").getBytes(StandardCharsets.UTF_8));
        // The launcher names the game before it asks for the init data; the user's cheat files sit next to it.
        EmulatorSettings.appName = new File(tmp.newFolder("game"), "game.3ds").getPath();
        server = new WebServiceStandIn(folder);
        server.start();
        // The property is read when execute builds the request, so it must be set before any
        // request runs.
        System.setProperty("emu.server", server.getUrl());
    }

    @After
    public void stopServer() {
        System.clearProperty("emu.server");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Only onSuccess is overridden, so the test gets the body the parser produced; a failed
     * request leaves the reply empty and awaitMainThread fails the test.
     */
    private static BaseBean<InitDataBean> requestInitData(Context context, long gameId) throws InterruptedException {
        AtomicReference<Response<BaseBean<InitDataBean>>> reply = new AtomicReference<>();
        CheatRequestFactory.<BaseBean<InitDataBean>>createGetRequest("https://service.emuportal.example/EmuInit.aspx", context)
                .params("Id", gameId)
                .execute(new InitDataConfigParser<InitDataBean>() {
                    @Override
                    public void onSuccess(Response<BaseBean<InitDataBean>> response) {
                        reply.set(response);
                    }
                });
        awaitMainThread(reply);
        return reply.get().getBody();
    }

    private static void awaitMainThread(AtomicReference<?> result) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about five seconds of real time, with the main looper drained
        // after each sleep. The callbacks are posted to the main thread, and Robolectric runs them
        // only when the looper is idled.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("no callback on the main thread", result.get() != null);
    }

    @Test
    public void initDataIsParsedIntoTheBean() throws Exception {
        BaseBean<InitDataBean> reply = requestInitData(context, 7);

        assertEquals(0, reply.getCode());
        InitDataBean data = reply.getData();
        assertEquals("0004000000030800", data.getRomName());
        assertEquals("测试游戏", data.getGameName());
        // The cheat's Code field is read through getCheatCode of the first AiwuCheat entry.
        assertEquals("ABCD1234-00000001", data.getAiWuCheatList().get(0).getCheatCode());
        // Config keys font and region_value land in getFont and getRegionValue.
        assertEquals(1, data.getConfig().getFont());
        assertEquals(2, data.getConfig().getRegionValue());
        // A key the server leaves out is marked unset.
        assertEquals(-99, data.getConfig().getLanguage());
    }

    @Test
    public void unknownGameGivesNonZeroCodeAndNoConfig() throws Exception {
        BaseBean<InitDataBean> reply = requestInitData(context, 8);

        // An id with no file still yields a body with data, but its code is non-zero and its
        // config null.
        assertTrue(reply.getCode() != 0);
        assertNull(reply.getData().getConfig());
    }

    @Test
    public void serverGoneReachesTheErrorBranch() throws Exception {
        server.stop();
        server = null;
        AtomicReference<Response<BaseBean<NetArchiveBean>>> error = new AtomicReference<>();
        CheatRequestFactory.<BaseBean<NetArchiveBean>>createGetRequest("https://service.archive-host.example/Get.aspx", context)
                .params("Act", "getSaveShare")
                .params("Id", 12)
                .execute(new JsonCallback<BaseBean<NetArchiveBean>>() {
                    @Override
                    public void onSuccess(Response<BaseBean<NetArchiveBean>> response) {
                    }

                    @Override
                    public void onError(Response<BaseBean<NetArchiveBean>> response) {
                        super.onError(response);
                        error.set(response);
                    }
                });
        awaitMainThread(error);
        // One more idle so any work the error handling posted to the main thread runs before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        // With no server the call fails before any response; the test expects code -1 and the
        // network-unavailable toast from JsonCallback's onError.
        assertEquals(-1, error.get().getCode());
        assertEquals(context.getString(StringIds.emu_lib_unavailable_network), ShadowToast.getTextOfLatestToast());
    }
}
