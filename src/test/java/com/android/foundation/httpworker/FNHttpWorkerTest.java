package com.android.foundation.httpworker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.foundation.entity.FNView;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.util.FNObjectUtil;
import com.ralrotix.foundation.ui.activity.ERSMainActivity;
import com.ralrotix.zipinventory.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer.Call;
import standin.StandInServer.Reply;

/** Requests the app builds go through FNHttpWorker to the server, and their answers back to the callback. */
public class FNHttpWorkerTest extends AppTest {

    /** What the worker handed back: the response on success or on failure. */
    static class Outcome implements IHttpCallback {
        /**
         * Both stay null until the worker calls back, and send polls on exactly that.
         */
        FNHttpResponse success, failure;

        public void onHttpSuccess(IHTTPReq request, FNHttpResponse response) {
            success = response;
        }

        public void onHttpFailure(IHTTPReq request, FNHttpResponse response) {
            failure = response;
        }
    }

    private Outcome send(FNHttpRequest request) {
        Outcome outcome = new Outcome();
        // The answer may arrive after doRequest returns, so send polls until one of the two fields
        // is set.
        FNHttpUtil.doRequest(outcome, request);
        waitFor(request.actionId() + " answered", () -> outcome.success != null || outcome.failure != null);
        return outcome;
    }

    @Test
    public void ersRequestReachesTheCallbackParsedIntoItsType() throws Exception {
        loginScreen();
        // As ERSMainActivity.refetchServerTime builds it; before a login the action goes to the SSO URL.
        FNHttpRequest request = ers().initRequest("getGMTTime", new FNView("refetchServerTime", "ERSMainActivity"));
        // ServerTime is nested in ERSMainActivity, so it is loaded by its binary name with "$".
        request.setResultEntityType(Class.forName(ERSMainActivity.class.getName() + "$ServerTime"));
        long before = System.currentTimeMillis();
        Object time = send(request).success.resultObject();

        assertEquals("ServerTime", time.getClass().getSimpleName());
        long gmtTime = (Long) FNObjectUtil.valueForKeyPath("gmtTime", time);
        // A time between the two clock readings shows the answer was parsed into the field, not
        // left at a default.
        assertTrue(gmtTime >= before && gmtTime <= System.currentTimeMillis());
        Call call = server.lastCall("getGMTTime");
        assertEquals("/sso/action/", call.path);
        assertEquals("ZIPINVENTORY", call.str("appID"));
        assertEquals("ZipInventory", call.str("appName"));
        assertEquals("AUTH_TOKEN_BASED", call.header("AUTH_TYPE"));
    }

    @Test
    public void errorPathsTheJobsRestOn() throws Exception {
        loginScreen();
        // Any other path gets no reply, which the assertions below see as a 404.
        server.action("probe", (call, s) -> {
            switch (call.path) {
                case "/moved/":
                    Reply moved = Reply.error("Moved to another instance");
                    moved.errorCode = "MOB001";
                    return moved;
                case "/refused/":
                    return Reply.error("Your store is closed for counts today.");
                case "/ok/":
                    Map<String, Object> data = new HashMap<>();
                    data.put("answeredBy", call.path);
                    return Reply.data(data);
                default:
                    return null;
            }
        });
        int closedPort;
        // Port 0 takes a free port. Closing the socket at once leaves nothing listening there, so
        // connecting is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String nobody = "http://127.0.0.1:" + closedPort + "/";

        // No server listening, a 404 and an MOB001 answer each move on to the next URL; the last one answers.
        server.calls.clear();
        Outcome outcome = send(probe(nobody, server.base() + "/nothing/", server.base() + "/moved/", server.base() + "/ok/"));
        assertEquals("/ok/", ((Map<?, ?>) outcome.success.resultObject()).get("answeredBy"));
        // The calls were cleared just before this send, so these paths are this request's alone,
        // and they must follow the URL order.
        List<String> paths = new ArrayList<>();
        // (the login screen's own fetches, such as its help file, may land meanwhile: only the probes count)
        server.calls.forEach(call -> {
            if ("probe".equals(call.actionId)) paths.add(call.path);
        });
        assertEquals(List.of("/nothing/", "/moved/", "/ok/"), paths);

        // responseMsg.isError: a failure, and the server's own message is shown.
        outcome = send(probe(server.base() + "/refused/"));
        assertNull(outcome.success);
        assertEquals("Your store is closed for counts today.", outcome.failure.message());
        closeShown("Your store is closed for counts today.");

        // A non-200 status from the last URL is a failure with that status.
        outcome = send(probe(server.base() + "/nothing/"));
        assertEquals(404, outcome.failure.getHttpStatusCode());
        // For a 404 the dialog shows the status's own text, since there is no server message.
        closeShown("The requested service was not found.");

        // No server listening at all: MOB001, and the app's own "unable to reach" text is shown.
        outcome = send(probe(nobody));
        // Unreachable is reported with the same MOB001 code that moves the first request on to its
        // next URL.
        assertEquals("MOB001", outcome.failure.customErrorCode);
        closeShown("Unable to reach the server. Please try again later.");
    }

    private FNHttpRequest probe(String... urls) {
        List<FNHttpUrl> list = new ArrayList<>();
        for (String url : urls) {
            list.add(new FNHttpUrl(url, null));
        }
        // A POST that tries the listed URLs in order. HashMap lets the answer's data come back as
        // a plain map.
        FNHttpRequest request = ers().initPostRequest("probe", new FNView("probe", "FNHttpWorkerTest"), list);
        request.setResultEntityType(HashMap.class);
        return request;
    }

    /** The message dialog shows this text; the user taps OK. */
    private void closeShown(String text) {
        FNAlertDialog dialog = (FNAlertDialog) ShadowDialog.getLatestDialog();
        // The text is looked for in the dialog's view tree. Tapping OK closes it, so the next
        // failure's dialog is the latest one.
        assertTrue(dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text));
        click(dialog.okButton);
    }
}
