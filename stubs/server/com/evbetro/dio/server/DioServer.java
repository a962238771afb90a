/*
 * Stand-in for the app's back-end server (the daqian.dio.* API at <server>/api.do), started in-process
 * by tests and runs. Transport only: form parsing, request sign check, field decryption, sessions,
 * signed answers, static files. The APIs live in the *Apis files, each registered in start().
 */
package com.evbetro.dio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import javax.crypto.Cipher;

public class DioServer {

	/** Who may call an API: anyone, a session with a user (else 96200), a session with a seller. */
	public enum Auth { NONE, USER, SELLER }

	/** One API: gets the request, returns the result fields (or null for none), or throws ApiError. */
	public interface Handler {
		JSONObject handle(Req req) throws Exception;
	}

	/** A file of handlers; its register() calls server.api(...) for each API it serves. */
	public interface Apis {
		void register(DioServer server);
	}

	static final String PREFIX = "daqian.dio.";

	/** The project's key pair (the app holds the same pair in CryptUtil). */
	static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwDXn+ExOPKIDVC5eLex0SJpVmamNe6gGTb1FECMmRmNOts9TAu261V7aWxWXGpCu4WW6K6MmjUt6sx6N22KRCaUpFQhMQRrOgkDB5mUBI5C9z/rSxyvHkhtCGz0KuoDp5AMuySTLGErQZ1dBT7FENH4IlJuopsgNnfuoH1iiV8D74LqoFJA4mTwWyIdydMLXlwCPA0Y20+nLnO4AKDOUz00C0mkPn7njTZal7hZNO8e8zW/HCAhQy/fv4Q4TVyww3tCVxsQl2auvz1SOJ/x3LAQuRJ0sS0BC6N/PRW9uZw95/T81NNVs7jx4jSKvuNTPD5SAi2wbxV5hVYLeZDSN9wIDAQAB";
	static final String PRIVATE_KEY = "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDANef4TE48ogNULl4t7HRImlWZqY17qAZNvUUQIyZGY062z1MC7brVXtpbFZcakK7hZboroyaNS3qzHo3bYpEJpSkVCExBGs6CQMHmZQEjkL3P+tLHK8eSG0IbPQq6gOnkAy7JJMsYStBnV0FPsUQ0fgiUm6imyA2d+6gfWKJXwPvguqgUkDiZPBbIh3J0wteXAI8DRjbT6cuc7gAoM5TPTQLSaQ+fueNNlqXuFk07x7zNb8cICFDL9+/hDhNXLDDe0JXGxCXZq6/PVI4n/HcsBC5EnSxLQELo389Fb25nD3n9PzU01WzuPHiNIq+41M8PlICLbBvFXmFVgt5kNI33AgMBAAECggEABoByH42585fspqEZQ0cOGY20YOzHeUY1EuzwCLaSk9QjIv9KoCWwmCwdLE99+JnBTQHrUjOPwfcqhTsKT6kSTEOLMOTldlivBD2+Qs/qHv5co+NAAwIZD5wHnkpY5oMmd7WgCKhudWJ+ehzHh5CIFjwc/Hahe7D2mmkPtK3sLVvzm52HW2oafFGIpGBR0z81Bv+pCht21X2sNJ6UrYFFnSSOYD6do4DNdUvCJsQ0jcKRvtdIazWVg2enRur5lilqMKWkRxSNOBOAppjoYU5peUn0aXqV4ed4Rwuts/56H89WomPjj/la+jtXWqqU/Ht11LJb3WG3Jya57hZ00MlU7QKBgQD/RjU4+X4Lti+YdXA0cgo0FvKZz+hfXayugQrRfQ+fGze0FYAx32+II1ABE4HvG+GCg6Qlico38igkQe/wfJRxqVxUs2qnA8AXxZLTYPUOFcRtBsb+Nc/oOWyRSt+N98L1xjfUD7I6VwWiwAQRkKEg/7Peu6gXRhz1EWS/OD4XcwKBgQDAwcy0AXXYRBXQpRW9HlUmB7RM1Wn2kp/qEgnoIKVG1OgfMGZIt7sYA3dG52tiEhSHVqhSeauboad3l50wLQSaO5liTBhw9qSyBmVYHPaztx0RLmpRcpWFxyzx2nAuEO5Zp96dpTZs1ZE397JQGL/rKdqdZp+wukS8dLMx0zCmbQKBgGXsa123SBt2/6P45/cYvXg03WKKf7ZsGYGHZoFkVLNrU59kok3Hb6nEp7H2Tv/gevb4hrayQHp8BokLhrjXlRGY1JPBG0laFv2m1kvtv4qDKG17skJXzA5ltzJ/2ai+jypAnZPfPINMsaRc1IMK4zrgvbml5aR9SxySeE5dL3V/AoGBALNwdjCoH105XJmD5O3OG/QwPd882MzqiCWtrz1BjrqWnpPSSZWuPGRJbbM64dNFA4lN2ZoVm/Rgk3aYVIMxlVRC4TIJpsMaSA1WOOfC5sI8V7nT3LN/mMQVu7hV4hJwPoKF7I4S68x7MBnK41r+/0JbDyFyFHy/mhdaCCr88BAtAoGBAJqg3mPwJB6HONrUnI3fo1YqwlzlZaJ4nfPUk4ADQX1nj5PnbB7jzUSejcU8Qo94dKAJ0sLaQ57UfzXiUUkpHNGCrv9Cmi3uDt+qJRANlD+milN1g5s02tAfh+uY+A+zYopMl5dtTEkpunTKLAn22uYPanovChHkJQqxx7qjgRJs";

	public final State state = new State();
	private final Map<String, Object[]> apis = new HashMap<String, Object[]>();
	private final Map<Class<?>, Apis> modules = new HashMap<Class<?>, Apis>();
	private HttpServer http;
	private String base;

	/** Starts a server on a free loopback port and points the app at it (system property dio.server). */
	public static DioServer start() throws IOException {
		DioServer s = new DioServer();
		for (Apis m : new Apis[] { new UserApis(), new CouponApis(), new HomeApis(), new StoreApis(), new ProductApis(),
				new CartApis(), new AddressApis(), new OrderApis(), new CardApis(), new BankApis(), new PayApis(),
				new SellerApis() }) {
			s.modules.put(m.getClass(), m);
			m.register(s);
		}
		s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/dio";
		s.http.createContext("/dio/", s::serve);
		s.http.start();
		System.setProperty("dio.server", s.base);
		return s;
	}

	public void stop() {
		http.stop(0);
		if (base.equals(System.getProperty("dio.server")))
			System.clearProperty("dio.server");
	}

	/** Registers an API under its name without the "daqian.dio." prefix, e.g. "send_sms_sec". */
	public void api(String name, Auth auth, Handler handler) {
		apis.put(PREFIX + name, new Object[] { auth, handler });
	}

	/** The registered handler file of that class, to reach its state from another file. */
	@SuppressWarnings("unchecked")
	public <T extends Apis> T module(Class<T> type) {
		return (T) modules.get(type);
	}

	/** Absolute URL of a file under stubs/server/com/evbetro/dio/server/static/. */
	public String url(String path) {
		return base + "/static/" + path;
	}

	/** Text of a seed file under stubs/server/com/evbetro/dio/server/seed/. */
	public static String seed(String name) {
		InputStream in = DioServer.class.getResourceAsStream("seed/" + name);
		if (in == null)
			throw new IllegalArgumentException("no seed " + name);
		Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return sc.hasNext() ? sc.next() : "";
	}

	/** A moment as the APIs write it: "yyyy-MM-dd HH:mm:ss". */
	static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/** The SMS code last "sent" to this mobile, as the user reads it off the phone (null if none). */
	public String smsCode(String mobile) {
		synchronized (state) {
			State.Sms sms = state.sms.get(mobile);
			return sms == null ? null : sms.code;
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals("/dio/api.do") && "POST".equals(ex.getRequestMethod())) {
				String body = new String(readAll(ex.getRequestBody()), "UTF-8");
				String answer;
				synchronized (state) {
					answer = answer(form(body));
				}
				send(ex, 200, "application/json;charset=UTF-8", answer.getBytes("UTF-8"));
			} else if (path.startsWith("/dio/static/") && !path.contains("..")) {
				InputStream in = DioServer.class.getResourceAsStream("static/" + path.substring(12));
				if (in == null)
					send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
				else
					send(ex, 200, contentType(path), readAll(in));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	/** Builds the whole answer body {bizdata, sign} for one request's form fields. */
	String answer(Map<String, String> form) throws Exception {
		JSONObject result;
		try {
			result = dispatch(form);
			if (result == null)
				result = new JSONObject();
			if (!result.has("dq_code"))
				result.put("dq_code", 10000);
			if (!result.has("show_msg"))
				result.put("show_msg", "成功");
		} catch (ApiError e) {
			result = e.extra;
			result.put("dq_code", e.code);
			result.put("show_msg", e.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
			result = new JSONObject().put("dq_code", 50000).put("show_msg", "系统繁忙，请稍后再试！");
		}
		// '%' is written as a JSON escape: the app URL-decodes the text once more while checking it.
		String text = result.toString().replace("%", "\\u0025");
		System.out.println("DioServer: " + form.get("api_name") + " -> " + text);
		return new JSONObject().put("bizdata", URLEncoder.encode(text, "UTF-8")).put("sign", sign(text)).toString();
	}

	private JSONObject dispatch(Map<String, String> form) throws Exception {
		String bizdata = form.get("bizdata");
		if (bizdata == null)
			throw new ApiError(40002, "参数错误");
		if (!verify(bizdata, form.get("sign")))
			throw new ApiError(96012, "校验信息有误，请稍后再试！");
		JSONObject biz = new JSONObject(bizdata);
		String name = biz.optString("api_name", null);
		form.put("api_name", name);
		Object[] api = name == null ? null : apis.get(name);
		if (api == null)
			throw new ApiError(40001, "不支持的接口");
		State.Session session = state.sessions.get(biz.optString("session_id"));
		if (api[0] == Auth.USER && (session == null || session.user == null))
			throw new ApiError(96200, "登录已失效，请重新登录");
		if (api[0] == Auth.SELLER && session == null)
			throw new ApiError(96200, "登录已失效，请重新登录");
		if (api[0] == Auth.SELLER && session.seller == null)
			throw new ApiError(98079, "商户不存在，请重新登录");
		return ((Handler) api[1]).handle(new Req(this, biz, session));
	}

	/** Decrypts a field the app encrypted with Rsa.encrypt (256-byte RSA blocks); null if it does not. */
	static String decrypt(String value) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey());
			byte[] data = Base64.getMimeDecoder().decode(value);
			if (data.length % 256 != 0)
				return null;
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < data.length; i += 256)
				out.write(cipher.doFinal(data, i, 256));
			return new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	static String sign(String text) throws Exception {
		Signature s = Signature.getInstance("SHA256withRSA");
		s.initSign(privateKey());
		s.update(text.getBytes("UTF-8"));
		return Base64.getEncoder().encodeToString(s.sign());
	}

	static boolean verify(String text, String sign) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
			Signature s = Signature.getInstance("SHA256withRSA");
			s.initVerify(key);
			s.update(text.getBytes("UTF-8"));
			return s.verify(Base64.getMimeDecoder().decode(sign));
		} catch (Exception e) {
			return false;
		}
	}

	private static PrivateKey privateKey() throws Exception {
		return KeyFactory.getInstance("RSA").generatePrivate(
				new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
	}

	private static Map<String, String> form(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static String contentType(String path) {
		if (path.endsWith(".png"))
			return "image/png";
		if (path.endsWith(".jpg"))
			return "image/jpeg";
		if (path.endsWith(".html"))
			return "text/html;charset=UTF-8";
		return "application/octet-stream";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
