package tsou.lib.protocol;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import luki.base.AppException;

import org.apache.http.NameValuePair;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import tsou.lib.base.AppShareData;
import tsou.lib.config.NetworkConstant;

/**
 * The HTTP client of the app (one per process). Relative paths are resolved against the content
 * server, NetworkConstant.sPortServe(); characters that a URI does not allow (spaces, Chinese,
 * '|') are escaped before sending. Replies are read as UTF-8 and returned as they come. It runs on
 * HttpURLConnection, so the http.proxyHost/http.proxyPort settings apply. Every call blocks and
 * must run off the UI thread.
 */
public class Protocol {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	private static Protocol sInstance;

	private Protocol() {
	}

	/** The client of the process. Callers pass a context, which the client does not need. */
	public static synchronized Protocol getInstance(Context ctx) {
		if (sInstance == null) {
			sInstance = new Protocol();
		}
		return sInstance;
	}

	/** GET on a path of the content server. */
	public String getJsonData(String relUrl) throws AppException {
		return request(NetworkConstant.sPortServe() + relUrl, null, null);
	}

	/** GET on a path of the fixed new server address (third-party login). */
	public String getJsonDataNew(String relUrl) throws AppException {
		return request(NetworkConstant.sPortNewServe() + relUrl, null, null);
	}

	/**
	 * GET on a path of the web module server (NetworkConstant.Web_Login). The cookies the reply
	 * sets replace AppShareData.cookies, so that web pages can be opened logged in; the list is
	 * empty when the reply sets none or the request fails.
	 */
	public String getJsonDataCookie(String relUrl) throws AppException {
		List<HttpCookie> received = new ArrayList<HttpCookie>();
		String url = NetworkConstant.Web_Login + relUrl;
		String body;
		try {
			body = request(url, null, received);
		} catch (AppException e) {
			AppShareData.cookies = new ArrayList<Cookie>();
			throw e;
		}
		String host = hostOf(url);
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (HttpCookie c : received) {
			BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
			cookie.setDomain(c.getDomain() != null ? c.getDomain() : host);
			cookie.setPath(c.getPath() != null ? c.getPath() : "/");
			if (c.getMaxAge() >= 0) {
				cookie.setExpiryDate(new Date(System.currentTimeMillis() + c.getMaxAge() * 1000L));
			}
			cookie.setSecure(c.getSecure());
			cookies.add(cookie);
		}
		AppShareData.cookies = cookies;
		return body;
	}

	/** POST of a UTF-8 form on a path of the content server. */
	public String postRequestJsonData(String relUrl, List<NameValuePair> params) throws AppException {
		StringBuilder form = new StringBuilder();
		try {
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8"));
				if (pair.getValue() != null) {
					form.append('=').append(URLEncoder.encode(pair.getValue(), "UTF-8"));
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new AppException(e);
		}
		return request(NetworkConstant.sPortServe() + relUrl, form.toString(), null);
	}

	/** GET on a full URL; null when the request fails. */
	public String getHttpGep(String absoluteUrl) {
		try {
			return request(absoluteUrl, null, null);
		} catch (AppException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** GET on a full URL that registers the device. */
	public String getJsonIMEI(String absoluteUrl) throws AppException {
		return request(absoluteUrl, null, null);
	}

	/**
	 * Sends a GET, or a form POST when form is not null, and returns the body. The cookies the
	 * reply sets are added to cookies when that is not null.
	 */
	private String request(String url, String form, List<HttpCookie> cookies) throws AppException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(escape(url)).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			if (form != null) {
				byte[] data = form.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			int code = conn.getResponseCode();
			if (code >= 400) {
				throw new AppException("HTTP " + code + " " + url);
			}
			if (cookies != null) {
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
						for (String value : header.getValue()) {
							cookies.addAll(HttpCookie.parse(value));
						}
					}
				}
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			throw new AppException(e);
		} catch (IllegalArgumentException e) {
			throw new AppException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Quotes the characters a URI does not allow, keeping the URL otherwise as it is: a URL that is
	 * already a valid URI keeps its escapes, so a value its caller encoded (%26) arrives as typed.
	 */
	private static String escape(String url) throws IOException {
		URL u = new URL(url);
		try {
			return new URI(url).toASCIIString();
		} catch (URISyntaxException e) {
			// not yet a valid URI: each part is quoted below, '%' included
		}
		try {
			return new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(), u.getPath(),
					u.getQuery(), u.getRef()).toASCIIString();
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage());
		}
	}

	private static String hostOf(String url) {
		try {
			return new URL(url).getHost();
		} catch (IOException e) {
			return null;
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return new String(bytes.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
