/*
 * Robolectric tests of the in-class web page screen. Setup logs in and waits until the homework
 * tab's presenter knows the classic-reading app. It then taps that icon, starts
 * RecodeVoiceWebviewAct and plays the page load through the WebView client by hand. Each test acts
 * as the page: it calls the app's handlers with callFromPage and parses their JSON answers, and
 * reads the calls the app made back into the page from getPageCalls. Recording runs on the
 * ShadowMicrophone shadow and the main looper's clock. Idling the looper for some seconds is what
 * gives a recording that length.
 */
package com.elbevik.app.klxt.teacher.homework;

import static com.elbevik.app.klxt.teacher.testing.ScreenRule.awaitStarted;
import static com.elbevik.app.klxt.teacher.testing.ScreenRule.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elbevik.app.klxt.teacher.common.enums.InClassModule;
import com.elbevik.app.klxt.teacher.homework.presenter.InClassAppPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.activity.RecodeVoiceWebviewAct;
import com.elbevik.app.klxt.teacher.homework.view.fragment.HomeworkFragment;
import com.elbevik.app.klxt.teacher.main.view.activity.MainFrameAct;
import com.elbevik.app.klxt.teacher.testing.ScreenRule;
import com.elbevik.app.klxt.teacher.testing.Screens;
import com.elbevik.app.klxt.teacher.testing.ServerTest;
import com.elbevik.app.klxt.teacher.testing.ShadowMicrophone;
import com.github.lzyzsd.jsbridge.BridgeWebView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The in-class web apps' screen, opened from the homework tab's classic-reading icon: the
 * page records through the app and saves the recording to the server, and its speech evaluation
 * runs through the app's evaluation engine, whose answer (the stand-in engine is not available)
 * reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class InClassWebAppTest extends ServerTest {
    @Rule
    public final ScreenRule screens = new ScreenRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in setup once the page has loaded. Each test uses it as the page side of the bridge.
     */
    private BridgeWebView web;

    /** Opens classic reading from the homework tab, as the page loads. */
    @Before
    public void openClassicReading() {
        // Camera, microphone and storage are granted first, so the recording handlers find the
        // permissions already given.
        PublishHomeworkTest.grantMediaPermissions(app);
        MainFrameAct main = screens.start(screens.login("wanglihua", "wang123456"));
        ViewPager vp = main.findViewById(com.elbevik.app.klxt.teacher.main.R.id.vp);
        // instantiateItem gives the fragment the pager holds for page 0, so the homework tab is
        // reached without swiping.
        HomeworkFragment tab = (HomeworkFragment) vp.getAdapter().instantiateItem(vp, 0);
        // Waits for the presenter's lookup of INCLASS_JDSD, so the tap below has an app to open.
        await(() -> ((InClassAppPresenterImpl) tab.getPresenter()).findInClassApp(InClassModule.INCLASS_JDSD) != null);
        // Takes the screens the main frame started while coming up, so awaitStarted below finds
        // the page screen.
        Screens.started();
        click(tab.getView().findViewById(R.id.iv_inclass_jdsd));
        RecodeVoiceWebviewAct page = screens.start(awaitStarted(RecodeVoiceWebviewAct.class));
        web = page.findViewById(R.id.bridge_webview);
        // The URL joins the server base, the page path and the from/mode query. A change to any of
        // these in the app fails here.
        assertEquals(StubServer.current().getBaseUrl() + "/files/page-web/jdsd.html?from=klxt&mode=class",
                shadowOf(web).getLastLoadedUrl());
        // After loading, the app's first call into the page must be apiReady(1). Later calls are
        // appended after it, and the evaluation test relies on that when it reads index 1.
        loaded(web);
        assertEquals("apiReady(1)", web.getPageCalls().get(0));
    }

    /** The page in the web view finishes loading, as the WebView tells its client. */
    static void loaded(BridgeWebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        // Page loading is not run for the test's WebView, so the client's start and finish
        // callbacks are called by hand, in that order, with the last loaded URL.
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    /** The page calls the app's handler and waits for its answer. */
    static JSONObject call(BridgeWebView web, String name, String data) {
        // The answer can come on a later turn of the loop, so the first answer is collected into a
        // list and awaited. A false return from callFromPage fails the test at once.
        List<String> answers = new ArrayList<>();
        assertTrue(web.callFromPage(name, data, answers::add));
        await(() -> !answers.isEmpty());
        return JSON.parseObject(answers.get(0));
    }

    /** The argument of the page function's last call, once the app has called it. */
    static JSONObject lastCall(BridgeWebView web, String function) {
        List<String> calls = web.getPageCalls();
        // The same list object is polled, so this relies on getPageCalls returning a list that
        // grows. Once the newest call is to the function, "function(" and the last ")" are
        // stripped. For example, evalResult({"ret":0}) parses to {"ret":0}.
        await(() -> !calls.isEmpty() && calls.get(calls.size() - 1).startsWith(function + "("));
        String call = calls.get(calls.size() - 1);
        return JSON.parseObject(call.substring(function.length() + 1, call.lastIndexOf(')')));
    }

    @Test
    public void aRecordingIsMadeStoppedAndSavedAndThePageGetsItsServedUrl() {
        // ret 1 follows from the permissions setup granted. getUserInfo then gives the logged-in
        // teacher's id.
        assertEquals(1, call(web, "requestPermission", "").getIntValue("ret"));
        assertEquals("T10001", call(web, "getUserInfo", "").getString("userId"));
        // The two completion values are the names of page functions the app can call back, for
        // example when the 60 s maximum is reached.
        JSONObject started = call(web, "startRecord", "{\"maxTime\":60,\"minTime\":1,\"maxTimeStopRecordCompletion\":\"recordEnd\","
                + "\"cannotRecordCompletion\":\"cannotRecord\"}");
        assertEquals(1, started.getIntValue("ret"));
        String file = started.getString("filename");
        // Two seconds of looper time make the recording two seconds long, which stopRecord reports
        // as time 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        JSONObject stopped = call(web, "stopRecord", "");
        assertEquals(1, stopped.getIntValue("ret"));
        assertEquals(2, stopped.getIntValue("time"));
        assertEquals(file, stopped.getString("filename"));

        // Saves the file that startRecord named. The answer's url lies under the server's /files/
        // path.
        JSONObject saved = call(web, "startSaveFile", "{\"useHub\":1,\"filename\":\"" + file + "\"}");
        assertEquals(1, saved.getIntValue("ret"));
        String url = saved.getString("url");
        // The first path segment after /files/ is the upload id; for example, base/files/abc/x
        // gives abc. Only the size of the upload is checked, and MissionMediaTest expects the same
        // 2048 for a 1 s take.
        String id = url.substring((StubServer.current().getBaseUrl() + "/files/").length()).split("/")[0];
        assertEquals(2048, StubServer.uploadedBytes(id).length);
    }

    @Test
    public void anEvaluationReachesThePageWithTheEnginesAnswer() {
        // Null callback, because this configuration call's answer is not needed. The key
        // isReturnEvaluatingResutDic is spelled as the page sends it.
        assertTrue(web.callFromPage("evaluatingToConfigure", "{\"isReturnEvaluatingResutDic\":0}", null));
        JSONObject started = call(web, "evaluatingStartRecord", "{\"maxTime\":10,\"minTime\":1,\"recordContent\":\"床前明月光（李白）\","
                + "\"evaluatingStartUpCompletion\":\"evalStarted\",\"maxTimeStopRecordCompletion\":\"evalTimeUp\","
                + "\"evaluatingResultCompletion\":\"evalResult\"}");
        assertEquals(1, started.getIntValue("ret"));
        // Index 1, because index 0 is setup's apiReady call. The start callback must reach the
        // page before the recording is stopped.
        await(() -> web.getPageCalls().size() > 1);
        assertEquals("evalStarted({\"ret\":1,\"msg\":\"评测开始\"})", web.getPageCalls().get(1));
        // Two seconds, well over the minTime of 1, so the stop is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, call(web, "evaluatingStopRecord", "").getIntValue("ret"));
        // The result comes as a call to evalResult, the completion name given at start, not as the
        // stop call's answer. The message is also the assertion's failure text, so an unexpected
        // message shows in the report.
        JSONObject answer = lastCall(web, "evalResult");
        assertEquals(0, answer.getIntValue("ret"));
        assertTrue(answer.getString("msg"), answer.getString("msg").contains("engine not available"));
    }

    @Test
    public void aRecordingOrEvaluationStoppedBeforeItsMinimumIsRefused() {
        // One second against a minTime of 3 is refused with ret 0, yet time still reports the 1 s
        // recorded.
        assertEquals(1, call(web, "startRecord", "{\"maxTime\":60,\"minTime\":3}").getIntValue("ret"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        JSONObject stopped = call(web, "stopRecord", "");
        assertEquals(0, stopped.getIntValue("ret"));
        assertEquals(1, stopped.getIntValue("time"));

        assertEquals(1, call(web, "evaluatingStartRecord", "{\"maxTime\":10,\"minTime\":3,\"recordContent\":\"床前明月光\","
                + "\"evaluatingResultCompletion\":\"evalResult\"}").getIntValue("ret"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The evaluation path enforces the same minimum. Its stop answer is ignored here, and the
        // refusal arrives through evalResult with ret 0 and a fixed message.
        call(web, "evaluatingStopRecord", "");
        JSONObject answer = lastCall(web, "evalResult");
        assertEquals(0, answer.getIntValue("ret"));
        assertEquals("录音时间太短", answer.getString("msg"));
    }
}
