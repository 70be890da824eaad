/*
 * Stand-in for the servers that the app calls (api.example, m.example, stats.example, which the
 * hosts line points at 127.0.0.1): the app list, the update check and its file (with byte ranges),
 * a plain sign-in service that keeps the users it was given, and the statistics post, which it
 * records. Its data are the files of stubs/data. Run: java stubs/server/stubserver/StubServer.java
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer
{
	/** The statistics lines posted so far. */
	public static final List<String> stats = new CopyOnWriteArrayList<>();
	private static final Map<String, String> passwords = new ConcurrentHashMap<>();
	private static final Map<String, String> ids = new ConcurrentHashMap<>();
	private static Path dataDir;
	private static HttpServer server;

	public static void main(String[] args) throws IOException
	{
		start(Paths.get(args.length > 0 ? args[0] : "stubs/data"));
		System.out.println("stand-in server on 127.0.0.1:" + server.getAddress().getPort());
	}

	/** Starts the server once on 127.0.0.1 (port 80, or -Dstub.port), serving from data. */
	public static synchronized void start(Path data) throws IOException
	{
		dataDir = data;
		if (server != null)
			return;
		Properties users = new Properties();
		users.load(Files.newBufferedReader(data.resolve("users.properties")));
		users.forEach((name, pwd) -> register((String) name, (String) pwd));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("stub.port", 80)), 0);
		server.createContext("/app/api/mobile_Utility.ashx", ex -> {
			Map<String, String> form = form(body(ex));
			boolean ours = "get_more_app".equals(form.get("action")) && "android_nce".equals(form.get("alias"));
			reply(ex, ours ? 200 : 404, ours ? read("apps.json") : "");
		});
		server.createContext("/app/api/mobile_Update.ashx", ex -> {
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			boolean ours = "update".equals(query.get("action")) && "android_nce4".equals(query.get("appname"));
			reply(ex, ours ? 200 : 404, ours ? read("update.json") : "");
		});
		server.createContext("/api/UserHandler.ashx", ex -> {
			String action = form(ex.getRequestURI().getRawQuery()).get("action");
			Map<String, String> form = form(body(ex));
			String uid = form.getOrDefault("uid", ""), pwd = form.getOrDefault("pwd", "");
			if ("user.id".equals(action))
				reply(ex, 200, !pwd.isEmpty() && pwd.equals(passwords.get(uid)) ? ids.get(uid) : "");
			else if ("user.register".equals(action))
				reply(ex, 200, uid.isEmpty() || pwd.isEmpty() ? "" : register(uid, pwd));
			else
				reply(ex, 404, "");
		});
		server.createContext("/app/api/client_Utility.ashx", ex -> {
			stats.add(body(ex));
			reply(ex, 200, "1");
		});
		server.createContext("/files/", StubServer::file);
		server.setExecutor(Executors.newFixedThreadPool(8));
		server.start();
	}

	/** Keeps a new user and gives the new id, or "" when the name is taken. */
	private static synchronized String register(String uid, String pwd)
	{
		if (passwords.putIfAbsent(uid, pwd) != null)
			return "";
		ids.put(uid, String.valueOf(1000 + ids.size()));
		return ids.get(uid);
	}

	private static void file(HttpExchange ex) throws IOException
	{
		Path path = dataDir.resolve("files").resolve(Paths.get(ex.getRequestURI().getPath()).getFileName().toString());
		if (!Files.isRegularFile(path))
		{
			reply(ex, 404, "");
			return;
		}
		byte[] bytes = Files.readAllBytes(path);
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0, to = bytes.length - 1;
		if (range != null && range.startsWith("bytes="))
		{
			String[] ends = range.substring(6).split("-");
			from = Integer.parseInt(ends[0]);
			to = ends.length > 1 ? Math.min(to, Integer.parseInt(ends[1])) : to;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
		}
		ex.sendResponseHeaders(range != null ? 206 : 200, to - from + 1);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes, from, to - from + 1);
		}
	}

	private static String read(String name) throws IOException
	{
		return new String(Files.readAllBytes(dataDir.resolve(name)), StandardCharsets.UTF_8);
	}

	private static String body(HttpExchange ex) throws IOException
	{
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> form(String text)
	{
		Map<String, String> map = new HashMap<>();
		for (String pair : text == null ? new String[0] : text.split("&"))
		{
			String[] kv = pair.split("=", 2);
			map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return map;
	}

	private static void reply(HttpExchange ex, int code, String text) throws IOException
	{
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
