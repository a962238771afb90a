/*
 * Tests ProtoRequestTask through real HTTP round trips: a DioServer is started for each test, and
 * a raw HttpServer sends answers the app must reject. Each test wraps a proto in Task, which
 * records whether onSuccess ran or which DaqianResponse reached onFail. run() executes the task
 * and pumps the main looper until the AsyncTask finishes, so its callbacks are delivered before
 * any assertion. other() points the app at another server through the dio.server system property,
 * which each test that calls it clears in finally so later tests reach DioServer again.
 */
package com.evbetro.dio.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import com.evbetro.dio.activity.base.BaseFragmentActivity;
import com.evbetro.dio.activity.user.UserLoginActivity;
import com.evbetro.dio.net.base.DaqianResponse;
import com.evbetro.dio.net.base.ProtoRequestTask;
import com.evbetro.dio.net.proto.SendSMSCodeProto;
import com.evbetro.dio.net.proto.base.BaseProto;
import com.evbetro.dio.net.proto.pay.SetTradePswProto;
import com.evbetro.dio.server.DioServer;
import com.evbetro.dio.server.State;
import com.evbetro.dio.utils.DioPreferences;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.Signature;

/** The request layer against the stand-in server: signed round trip, business error, bad sign, session expiry. */
@RunWith(RobolectricTestRunner.class)
public class ProtoRequestTaskTest {

	private DioServer server;
	private BaseFragmentActivity activity;

	/** Records which callback the layer chose. */
	private static class Task<T> extends ProtoRequestTask<T> {
		/**
		 * Stays false and failed stays null when no callback runs, which the expired-session test
		 * relies on.
		 */
		boolean succeeded;
		DaqianResponse failed;

		Task(BaseProto<T> proto) {
			super(proto);
		}

		@Override
		public void onSuccess(T result) {
			succeeded = true;
		}

		@Override
		public void onFail(DaqianResponse response) {
			failed = response;
		}
	}

	@Before
	public void setUp() throws Exception {
		server = DioServer.start();
		activity = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
		// The device id the app derives its device token from; a real device always has one.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		// Each test starts from the default session; tests that need a user save a real session
		// over it.
		DioPreferences.saveSession(activity, DioPreferences.SESSION_DEFAULT);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the task and idles the main looper until its callbacks have run. */
	private <T extends ProtoRequestTask<?>> T run(T task) throws InterruptedException {
		// The request runs on a background thread, so the loop sleeps 10 ms between looper idles.
		// 1000 rounds give it about ten seconds.
		task.execute();
		for (int i = 0; i < 1000 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One more idle delivers a callback posted after the last status check.
		shadowOf(Looper.getMainLooper()).idle();
		// Fails the test if the task has not finished within the time limit.
		assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
		return task;
	}

	@Test
	public void signedRequestReachesServerAndSignedAnswerIsAccepted() throws Exception {
		State.User user = server.state.addUser("13800000001");
		DioPreferences.saveSession(activity, server.state.newSession(user).id);

		Task<Void> task = run(new Task<Void>(new SetTradePswProto(activity, "123456")));

		assertTrue(task.succeeded);
		// The trade password saved on the user shows that the request reached the server with the
		// session's user.
		assertEquals("123456", user.tradePassword);
	}

	@Test
	public void businessErrorReachesOnFailWithServerMessage() throws Exception {
		// Asking for a log-in SMS code for an unregistered number is a business error.
		Task<Void> task = run(new Task<Void>(new SendSMSCodeProto(activity, "13800000002", "login")));

		assertFalse(task.succeeded);
		// The server's error code and message reach onFail unchanged.
		assertEquals(40104, task.failed.getErrorCode());
		assertEquals("该手机号未注册", task.failed.getErrorMsg());
	}

	@Test
	public void answerWithForeignSignGives96012() throws Exception {
		// An answer signed with another key, as from a server that is not the app's.
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		// A fresh RSA key that the app does not know, so verifying the signature must fail.
		gen.initialize(2048);
		String text = "{\"dq_code\":10000,\"show_msg\":\"成功\"}";
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(gen.generateKeyPair().getPrivate());
		s.update(text.getBytes("UTF-8"));
		// Same shape as a real answer: the JSON goes URL-encoded in bizdata and the signature
		// Base64-encoded in sign.
		HttpServer other = other(200, new JSONObject().put("bizdata", URLEncoder.encode(text, "UTF-8"))
				.put("sign", java.util.Base64.getEncoder().encodeToString(s.sign())).toString().getBytes("UTF-8"));
		try {
			Task<Void> task = run(new Task<Void>(new SendSMSCodeProto(activity, "13800000003", "login")));

			assertFalse(task.succeeded);
			// A signature that does not verify is reported as 96012 instead of being treated as
			// success.
			assertEquals(96012, task.failed.getErrorCode());
		} finally {
			other.stop(0);
			System.clearProperty("dio.server");
		}
	}

	@Test
	public void busyAnswersHoldNoConnection() throws Exception {
		// A server under maintenance answers 503; the client keeps at most two connections to it.
		HttpServer other = other(503, "维护中".getBytes("UTF-8"));
		try {
			// Three requests, one more than the two connections allowed. If a 503 answer kept its
			// connection, the third request would wait and run() would fail its finished check.
			// Each request must end in 20000.
			for (int i = 0; i < 3; i++)
				assertEquals(20000, run(new Task<Void>(new SendSMSCodeProto(activity, "13800000004", "login"))).failed
						.getErrorCode());
		} finally {
			other.stop(0);
			System.clearProperty("dio.server");
		}
	}

	/** Another server on loopback that answers every request with that status and body; the app is pointed at it. */
	private static HttpServer other(int status, byte[] body) throws IOException {
		// Port 0 lets the system pick a free loopback port.
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Every request to the API path gets the same status and body, whatever it contains.
		other.createContext("/dio/api.do", ex -> {
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		});
		other.start();
		// The app builds its API URL from this property, so requests now go to this server.
		System.setProperty("dio.server", "http://127.0.0.1:" + other.getAddress().getPort() + "/dio");
		return other;
	}

	@Test
	public void expiredSessionOpensLoginPage() throws Exception {
		// The app believes it is logged in while only the default session is saved, so the server
		// rejects the request as an expired session.
		DioPreferences.saveIsLogged(activity, true);

		Task<Void> task = run(new Task<Void>(new SetTradePswProto(activity, "123456")));

		assertFalse(task.succeeded);
		// An expired session calls neither callback; instead the logged-in flag is cleared and the
		// log-in page is started.
		assertEquals(null, task.failed);
		assertFalse(DioPreferences.isLogged(activity));
		assertEquals(UserLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
