/*
 * Sends requests through NetworkAPI's singleton and records which listener callback fired and with
 * what. It checks a real login plus the failure codes for an unreachable host, a non-200 status
 * and a body that is not JSON. A small local HttpServer, started once for the class, serves the
 * bad answers: 503 on /503, an empty body on /empty and an HTML page elsewhere. The helper send
 * waits until result[0] is set, so each test reads one finished answer.
 */
package com.zx.app.android.qiangfang.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;
import com.zx.app.android.qiangfang.Backend;
import com.zx.app.android.qiangfang.net.request.BaseRequest;
import com.zx.app.android.qiangfang.net.response.BaseResponse;
import com.zx.app.android.qiangfang.net.response.LoginResponse;
import com.zx.app.android.qiangfang.util.StringUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkAPITest {
	private static HttpServer server;

	/** What reached the listener: [code, msg or body, requestType] */
	private final Object[] result = new Object[3];

	private final NetworkConnectListener listener = new NetworkConnectListener() {
		@Override
		public boolean onRequestIntercept(BaseResponse httpResponse, String requestType, int requestMark) {
			return false;
		}

		@Override
		public void onRequestSucceed(BaseResponse httpResponse, String requestType, int requestMark) {
			result[1] = httpResponse;
			result[2] = requestType;
			// result[0] is written last because the waits poll it: once it is non-null, the other
			// two slots are already filled. The value 0 stands for success.
			result[0] = 0;
		}

		@Override
		public void onRequestFailure(int statusCode, String info, String requestType, int requestMark) {
			result[1] = info;
			result[2] = requestType;
			result[0] = statusCode;
		}
	};

	private static class Request extends BaseRequest {
		private final String url;

		Request(String url) {
			this.url = url;
		}

		@Override
		public String getRequestType() {
			// The request type is the full address, which lets the tests aim requests at their own
			// servers.
			return url;
		}
	}

	@BeforeClass
	public static void startServers() throws Exception {
		// Starts the shared test Backend for the login test, since this class has no Backend rule.
		Backend.start();
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] out = ex.getRequestURI().getPath().equals("/empty") ? new byte[0] : "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
			// /503 answers with status 503 and the HTML body; every other path answers 200.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/503") ? 503 : 200, out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	private void send(String url) {
		NetworkAPI.getNetworkAPI().execute(new Request(url), LoginResponse.class, 0, listener);
		// Either callback ends the wait by setting result[0].
		assertTrue(Backend.waitFor(() -> result[0] != null));
	}

	@Test
	public void aLoginReachesOnRequestSucceedWithTheUser() {
		// The password goes out as its MD5 hash, and mark 5 must come back on the response.
		NetworkAPI.getNetworkAPI().login(Backend.PHONE, StringUtil.encryptMD5(Backend.PASSWORD), "1", 5, listener);
		assertTrue(Backend.waitFor(() -> result[0] != null));
		assertEquals(HttpConstants.LOGIN, result[2]);
		assertEquals(5, ((LoginResponse) result[1]).getRequestMark());
		assertEquals(Backend.PHONE, ((LoginResponse) result[1]).getBody().getPhone());
		assertFalse(((LoginResponse) result[1]).getBody().getToken().isEmpty());
	}

	@Test
	public void anUnreachableHostIs10001() throws Exception {
		int port;
		// Binding port 0 and closing the socket at once gives a port with no listener in all
		// likelihood, so the connection is refused with code 10001.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		send("http://127.0.0.1:" + port + "/service/Login");
		assertEquals(10001, result[0]);
		assertEquals(HttpConstants.ERROR_MES_REQUEST, result[1]);
	}

	@Test
	public void aNon200StatusIsPassedOn() {
		// The server's own status, 503, reaches the listener as the code, together with the
		// service error message.
		send("http://127.0.0.1:" + server.getAddress().getPort() + "/503");
		assertEquals(503, result[0]);
		assertEquals(HttpConstants.ERROR_MES_SERVICE, result[1]);
	}

	@Test
	public void aBodyThatIsNotJsonOrIsEmptyIs10002() {
		// An HTML page and an empty body both fail parsing with code 10002.
		send("http://127.0.0.1:" + server.getAddress().getPort() + "/page");
		assertEquals(10002, result[0]);
		assertEquals(HttpConstants.ERROR_MES_JSON, result[1]);

		// Cleared so the second wait cannot end on the first answer.
		result[0] = null;
		send("http://127.0.0.1:" + server.getAddress().getPort() + "/empty");
		assertEquals(10002, result[0]);
		assertEquals(HttpConstants.ERROR_MES_JSON, result[1]);
	}
}
