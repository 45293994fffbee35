/*
 * Runs the app's school-list request through App.getLiteHttp() against a local
 * com.sun.net.httpserver server that records each request and answers with a fixed status and
 * body. serve() starts that server and points http.proxyPort at it. search() sends the request and
 * stores whichever callback fires in the shared fields, and each test calls settle() before
 * asserting on them. The tests cover the query built from the param fields, three kinds of
 * failure, and silence after cancelling.
 */
package com.litesuits.http;

import android.os.Looper;

import com.evvelin.xiaozhangshop.App;
import com.evvelin.xiaozhangshop.AppTestBase;
import com.evvelin.xiaozhangshop.apimodel.ListItemSchoolModel;
import com.evvelin.xiaozhangshop.apiparam.ListItemSchoolParam;
import com.evvelin.xiaozhangshop.apirequest.ListItemSchoolRequest;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The HTTP client as the app's list search uses it, against a small recording server. */
public class LiteHttpTest extends AppTestBase {
    private HttpServer server;
    /**
     * Holds one entry per request: method, Host header plus path, and the decoded query pairs.
     * Handler threads add to it, so writes lock on it.
     */
    private final List<String> received = new ArrayList<>();
    private ListItemSchoolModel success;
    private HttpException failure;
    /**
     * search() does not reset this, so it reflects whichever callback ran last.
     */
    private boolean onMainThread;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves every request with this status and body; the app's hosts reach it as their proxy. */
    private void serve(int status, String body) throws Exception {
        // Port 0 binds a free loopback port, and its number then goes into the proxy setting
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            List<String> params = new ArrayList<>();
            // Splitting the raw query before decoding stops an encoded & or = inside a value from
            // acting as a separator. The -1 limit keeps empty trailing pairs.
            for (String p : ex.getRequestURI().getRawQuery().split("&", -1)) {
                params.add(URLDecoder.decode(p, StandardCharsets.UTF_8));
            }
            synchronized (received) {
                received.add(ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath() + " " + params);
            }
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Sends the school search the way SearchResults does. */
    private FutureTask<?> search(String keyword, int orderKey, int orderby, int pageStart) {
        success = null;
        failure = null;
        ListItemSchoolRequest request = new ListItemSchoolRequest("http://app.shop-api.example/school_getList",
                new ListItemSchoolParam(keyword, orderKey, orderby, pageStart, 10, 0));
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<ListItemSchoolModel>() {
            @Override
            public void onSuccess(ListItemSchoolModel data, Response<ListItemSchoolModel> response) {
                success = data;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }

            @Override
            public void onFailure(HttpException e, Response<ListItemSchoolModel> response) {
                failure = e;
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        return App.getLiteHttp().performAsync(request);
    }

    @Test
    public void getSendsTheParamFieldsAsQueryAndReadsTheReplyOnTheMainThread() throws Exception {
        serve(200, "{\"status\":1,\"msg\":\"ok\",\"errorCode\":\"0\",\"data\":[{\"id\":7,\"img\":\"\",\"title\":\"书法学校\","
                + "\"summary\":\"s\",\"view_num\":3,\"create_time\":1451851200}]}");
        search("", 2, 1, 20);
        settle();
        // The client must encode the space, & and = in the keyword so that the server reads back
        // one pair, keyword=书法 a&b=c.
        search("书法 a&b=c", 0, 0, 0);
        settle();
        assertEquals(Arrays.asList(
                "GET app.shop-api.example/school_getList [keyword=, orderKey=2, orderby=1, pageStart=20, pageSize=10, imgtag=0]",
                "GET app.shop-api.example/school_getList [keyword=书法 a&b=c, orderKey=0, orderby=0, pageStart=0, pageSize=10, imgtag=0]"),
                received);
        assertTrue(onMainThread);
        // Both searches get the same reply, so these checks read the second one. create_time is a
        // JSON number but comes back as the string 1451851200.
        assertEquals(1, success.getStatus());
        assertEquals(7, success.getData().get(0).getId());
        assertEquals("书法学校", success.getData().get(0).getTitle());
        assertEquals("1451851200", success.getData().get(0).getCreate_time());
    }

    @Test
    public void refusedConnectionHttp500AndNonJsonReachOnFailureWithACause() throws Exception {
        // Closing the socket right after binding leaves a port with nothing listening, so the
        // connection is refused.
        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        search("", 0, 0, 0);
        settle();
        assertNull(success);
        assertNotNull(failure.getCause());
        assertTrue(onMainThread);

        serve(500, "boom");
        search("", 0, 0, 0);
        settle();
        assertNull(success);
        assertNotNull(failure.getCause());
        // Stopped here because serve() replaces the field, and stopServer() stops only the last
        // server.
        server.stop(0);

        serve(200, "<html>not json</html>");
        search("", 0, 0, 0);
        settle();
        assertNull(success);
        assertNotNull(failure.getCause());
    }

    @Test
    public void noCallbackAfterTheTaskIsCancelled() throws Exception {
        serve(200, "{\"status\":1,\"msg\":\"ok\",\"errorCode\":\"0\",\"data\":[]}");
        FutureTask<?> task = search("", 0, 0, 0);
        // The reply has arrived and its callback waits on the main looper when the task is cancelled.
        for (int i = 0; i < 200 && !task.isDone(); i++) {
            Thread.sleep(10);
        }
        assertTrue(task.isDone());
        // On a FutureTask that is already done, cancel returns false and the task stays done. The
        // test still expects no callback once settle() runs.
        task.cancel(true);
        settle();
        // The server did receive the request, so the missing callback does not come from a request
        // that never went out.
        assertEquals(1, received.size());
        assertNull(success);
        assertNull(failure);
    }
}
