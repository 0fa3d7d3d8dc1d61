/*
 * Stand-in for the portal server: a small HTTP server on loopback (the JDK's com.sun.net.httpserver)
 * that answers the client's calls from its own state, read at start from a data file (portal.json).
 */
package stubportal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubPortal implements HttpHandler {
	HttpServer server;
	Map<String, String> passwords = new HashMap<>();
	Map<String, String> logins = new HashMap<>();
	/** Node number to {Parent, Title, Text, Item}; "0" is the root, which has no node. */
	TreeMap<Integer, JSONObject> nodes = new TreeMap<>();
	List<JSONObject> shares = new ArrayList<>();

	/** Starts on the loopback port given, 0 for any free one. */
	public StubPortal(int port, String dataFile) throws Exception {
		JSONObject data = new JSONObject(Files.readString(Paths.get(dataFile)));
		JSONArray users = data.getJSONArray("Users");
		for (int i = 0; i < users.length(); i++) {
			passwords.put(users.getJSONObject(i).getString("UserName"),
					users.getJSONObject(i).getString("Password"));
		}
		JSONArray list = data.getJSONArray("Nodes");
		for (int i = 0; i < list.length(); i++) {
			nodes.put(list.getJSONObject(i).getInt("ID"), list.getJSONObject(i));
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String URL() {
		return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) {
		try {
			Map<String, String> form = new HashMap<>();
			Map<String, Integer> files = new TreeMap<>();
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
					int split = part.indexOf("\r\n\r\n");
					if (split < 0) {
						continue;
					}
					String head = part.substring(0, split);
					String value = part.substring(split + 4, part.length() - 2);
					String name = head.replaceAll("(?s).*; name=\"([^\"]*)\".*", "$1");
					if (head.contains("filename=\"")) {
						files.put(head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), value.length());
					} else {
						form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
					}
				}
			} else {
				Query(body, form);
			}
			JSONObject reply = new JSONObject();
			String method = exchange.getRequestURI().getPath().substring(1);
			String fail = Answer(method, form, files, reply);
			reply.put("Status", new JSONObject().put("Status", fail == null)
					.put("ReturnCode", fail == null ? "操作成功" : fail));
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, out.length);
			exchange.getResponseBody().write(out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			exchange.close();
		}
	}

	static void Query(String query, Map<String, String> into) {
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Fills the reply; returns null on success, else the reason for the user. */
	String Answer(String method, Map<String, String> form, Map<String, Integer> files, JSONObject reply)
			throws Exception {
		String user = logins.get(form.getOrDefault("LoginStr", ""));
		String password = user == null ? null : passwords.get(user);
		switch (method) {
		case "UserLogin":
			String name = form.getOrDefault("UserName", "");
			if (!form.getOrDefault("Password", "").equals(passwords.get(name))) {
				return "用户名或密码错误";
			}
			reply.put("LoginStr", Login(name));
			return null;
		case "UserNameEdit":
			String newname = form.getOrDefault("NewName", "");
			if (user == null || !password.equals(form.get("Password"))) {
				return user == null ? "请先登录" : "密码错误";
			}
			if (newname.equals("") || passwords.containsKey(newname)) {
				return "用户名为空或已存在";
			}
			passwords.put(newname, passwords.remove(user));
			logins.remove(form.get("LoginStr"));
			reply.put("LoginStr", Login(newname));
			return null;
		case "UserPswEdit":
			if (user == null || !password.equals(form.get("OldPassword"))) {
				return user == null ? "请先登录" : "旧密码错误";
			}
			if (form.getOrDefault("NewPassword", "").equals("")) {
				return "新密码不能为空";
			}
			passwords.put(user, form.get("NewPassword"));
			return null;
		case "ActionResult":
		case "ContentShow":
			int id = Integer.parseInt(form.getOrDefault("SourceID", "0"));
			if (id != 0 && !nodes.containsKey(id)) {
				return "内容不存在";
			}
			if (method.equals("ContentShow")) {
				reply.put("Title", id == 0 ? "" : nodes.get(id).optString("Title"));
				reply.put("Content", id == 0 ? "" : nodes.get(id).optString("Text"));
			} else if (form.getOrDefault("ActionID", "").equals("post")) {
				Map<String, String> param = new HashMap<>();
				Query(form.getOrDefault("ActionParam", ""), param);
				String text = param.getOrDefault("Text", "");
				if (user == null || text.equals("")) {
					return user == null ? "请先登录" : "内容不能为空";
				}
				Add(id, text, user + "：" + text);
				for (Map.Entry<String, Integer> file : files.entrySet()) {
					Add(id, file.getKey(), file.getValue() + "字节");
				}
				return null;
			} else if (!form.getOrDefault("ActionID", "").equals("list")) {
				return "未知操作";
			}
			JSONArray items = new JSONArray();
			for (JSONObject node : nodes.values()) {
				if (node.getInt("Parent") == id) {
					items.put(node.getJSONObject("Item"));
				}
			}
			reply.put("ActionItems", items);
			return null;
		case "Share2AIID":
			shares.add(new JSONObject(form.get("ActionItem")));
			reply.put("URL", URL() + "share/" + shares.size());
			return null;
		case "Share2ActionItem":
			String share = form.getOrDefault("ShareID", "");
			if (!share.matches("[0-9]+") || Integer.parseInt(share) < 1 || Integer.parseInt(share) > shares.size()) {
				return "分享不存在";
			}
			reply.put("ActionItem", shares.get(Integer.parseInt(share) - 1));
			return null;
		case "CheckNew":
			int last = Integer.parseInt(form.getOrDefault("LastID", "0"));
			reply.put("Count", nodes.tailMap(last, false).size());
			reply.put("LastID", String.valueOf(nodes.isEmpty() ? last : Math.max(last, nodes.lastKey())));
			return null;
		default:
			return "未知方法";
		}
	}

	String Login(String name) {
		String loginstr = UUID.randomUUID().toString();
		logins.put(loginstr, name);
		return loginstr;
	}

	/** Adds a content node under parent, with the item that opens it. */
	void Add(int parent, String title, String text) throws Exception {
		int id = nodes.isEmpty() ? 1 : nodes.lastKey() + 1;
		nodes.put(id, new JSONObject().put("ID", id).put("Parent", parent).put("Title", title).put("Text", text)
				.put("Item", new JSONObject().put("ActionName", title).put("ActionType", 2)
						.put("ActionID", "show").put("SourceID", String.valueOf(id))));
	}
}
