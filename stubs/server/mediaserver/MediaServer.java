// Replacement for the media platform server that the app talks to, which can't be had here.
// It speaks what ../shared/server-protocol.md describes (read off the app's own calls): users,
// upload limits and category trees (from config.tsv and categories.tsv beside this file), resumable
// zip uploads that file manuscripts as drafts or submitted articles, article lists, attachment
// files over HTTP and deletions. Plain JDK; state is kept in memory, uploaded files in a data folder.
// Start it from the project root: java stubs/server/mediaserver/MediaServer.java <port> [data folder]
// The app's server address is then 127.0.0.1:<port>/<any context>, e.g. 127.0.0.1:8098/caiji.
package mediaserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MediaServer {
	static final int PAGE_SIZE = 10;
	static final String[] MEDIA_TYPES = { "text", "picture", "video", "audio", "", "mixed" };

	static class User {
		int id;
		String username, email, password, mobile;
	}

	static class Attach {
		int attid;
		String title, name;
		File file;
	}

	static class Article {
		int fileid, userId, mediaType;
		boolean submitted;
		String title, content, author, time, catId, catName;
		List<Attach> attachs = new ArrayList<Attach>();
	}

	private final HttpServer http;
	private final File dataDir;
	private final List<String[]> config = new ArrayList<String[]>();
	private final List<String[]> categories = new ArrayList<String[]>();
	private final List<User> users = new ArrayList<User>();
	private final List<Article> articles = new ArrayList<Article>();
	private final Map<String, Long> declaredLengths = new HashMap<String, Long>();
	private int nextId = 1;

	public static void main(String[] args) throws IOException {
		File data = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("mediaserver").toFile();
		MediaServer server = start(Integer.parseInt(args[0]), data);
		System.out.println("media server on port " + server.port() + ", data in " + data);
	}

	public static MediaServer start(int port, File dataDir) throws IOException {
		return new MediaServer(port, dataDir);
	}

	private MediaServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		for (String line : Files.readAllLines(new File("stubs/server/config.tsv").toPath())) {
			if (!line.startsWith("#")) config.add(line.split("\t"));
		}
		for (String line : Files.readAllLines(new File("stubs/server/categories.tsv").toPath())) {
			if (!line.startsWith("#")) categories.add(line.split("\t"));
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			int slash = path.lastIndexOf('/');
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			if (path.contains("/files/")) {
				serveFile(ex, path);
				return;
			}
			String name = path.substring(slash + 1);
			String context = base + path.substring(0, slash);
			String reply;
			synchronized (this) {
				if (name.equals("PhoneServlet")) {
					reply = phoneServlet(q, context);
				} else if (name.equals("PhoneUploadServlet") || name.equals("PhoneMixedUploadServlet")) {
					reply = upload(q, body);
				} else if (name.equals("article.jsp") && "articledelete".equals(q.get("ac"))) {
					articles.remove(article(q.get("fileid")));
					reply = "ok";
				} else {
					reply = null;
				}
			}
			send(ex, reply == null ? 404 : 200, reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private String phoneServlet(Map<String, String> q, String context) {
		String method = q.get("method");
		if ("login".equals(method)) {
			User u = user(q.get("username"));
			if (u == null) return json("status", "0", "msg", "用户不存在");
			if (!u.password.equals(q.get("password"))) return json("status", "0", "msg", "密码错误");
			return json("status", "2", "msg", "登录成功", "username", u.username, "userID", "" + u.id);
		}
		if ("register".equals(method)) {
			String email = q.get("registemail"), username = q.get("username"), password = q.get("password1");
			if (email == null || email.isEmpty() || username == null || username.isEmpty()
					|| password == null || password.isEmpty()) return json("status", "0", "msg", "注册信息不完整");
			if (!password.equals(q.get("password2"))) return json("status", "0", "msg", "两次输入密码不同");
			if (user(email) != null) return json("status", "0", "msg", "该邮箱已被注册");
			if (user(username) != null) return json("status", "0", "msg", "该昵称已被使用");
			User u = new User();
			u.id = nextId++;
			u.email = email;
			u.username = username;
			u.password = password;
			u.mobile = q.get("mobile");
			users.add(u);
			return json("status", "1", "msg", "注册成功", "email", email, "password", password);
		}
		if ("config".equals(method)) {
			StringBuilder sb = new StringBuilder("[");
			for (String[] c : config) {
				sb.append(sb.length() > 1 ? "," : "").append(json("mediatype", c[0], "maxfilesize", c[1], "allowtype", c[2]));
			}
			return sb.append("]").toString();
		}
		if ("categorytree".equals(method)) {
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Nodes>");
			for (String[] c : categories) {
				if (!c[0].equals(q.get("type"))) continue;
				int num = 0;
				for (String[] child : categories) {
					if (child[0].equals(c[0]) && child[2].equals(c[1])) num++;
				}
				sb.append("<Node id=\"").append(c[1]).append("\" type=\"").append(c[0]).append("\" name=\"")
						.append(xml(c[4])).append("\" order=\"").append(c[3]).append("\" parentID=\"")
						.append(c[2]).append("\" num=\"").append(num).append("\"/>");
			}
			return sb.append("</Nodes>").toString();
		}
		if ("article".equals(method)) {
			boolean submitted = "submitted".equals(q.get("type"));
			List<Article> mine = new ArrayList<Article>();
			for (int i = articles.size() - 1; i >= 0; i--) {
				Article a = articles.get(i);
				if (String.valueOf(a.userId).equals(q.get("userID")) && a.submitted == submitted) mine.add(a);
			}
			int page = q.get("page") == null ? 1 : Integer.parseInt(q.get("page"));
			int maxPage = Math.max(1, (mine.size() + PAGE_SIZE - 1) / PAGE_SIZE);
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Docs><currentPage>")
					.append(page).append("</currentPage><maxPage>").append(maxPage).append("</maxPage>");
			for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
				Article a = mine.get(i);
				sb.append("<Doc><media_type>").append(a.mediaType).append("</media_type><title>").append(xml(a.title))
						.append("</title><content>").append(xml(a.content)).append("</content><author>")
						.append(xml(a.author)).append("</author><update_time>").append(a.time)
						.append("</update_time><cat_id>").append(xml(a.catId)).append("</cat_id><cat_name>")
						.append(xml(a.catName)).append("</cat_name><fileid>").append(a.fileid)
						.append("</fileid><status_type>").append(a.submitted ? "待审核" : "草稿")
						.append("</status_type><select_num>0</select_num>");
				for (Attach at : a.attachs) {
					String url = context + "/files/" + at.attid + "/" + at.name;
					sb.append("<attach><head>").append(xml(at.title)).append("</head><attid>").append(at.attid)
							.append("</attid><url>").append(xml(url)).append("</url><picurl>")
							.append(xml(context + "/files/" + at.attid + "/thumb.png")).append("</picurl></attach>");
				}
				sb.append("</Doc>");
			}
			return sb.append("</Docs>").toString();
		}
		if ("deleteattach".equals(method)) {
			for (Article a : articles) {
				for (Attach at : a.attachs) {
					if (String.valueOf(at.attid).equals(q.get("attid"))) {
						a.attachs.remove(at);
						return json("status", "1");
					}
				}
			}
			return json("status", "2");
		}
		return null;
	}

	private String upload(Map<String, String> q, byte[] body) throws Exception {
		String function = q.get("function"), filename = q.get("filename");
		User u = user(q.get("username"));
		if (u == null || filename == null || filename.contains("/") || filename.contains("\\")) {
			return json("success", 0, "message", "用户或文件名无效");
		}
		File part = new File(dataDir, "uploads/" + u.id + "/" + filename);
		part.getParentFile().mkdirs();
		if ("RequestUp".equals(function)) {
			declaredLengths.put(part.getPath(), Long.parseLong(q.get("filelength")));
			return json("success", 1, "filename", filename, "Breakpoints", (int) part.length());
		}
		if ("UpLoadFile".equals(function)) {
			try (OutputStream out = new FileOutputStream(part, true)) {
				out.write(body);
			}
			return json("success", 1, "message", "true");
		}
		if ("UpFileOver".equals(function)) {
			Long declared = declaredLengths.get(part.getPath());
			if (declared == null || part.length() != declared) return json("success", 0, "message", "文件不完整");
			byte[] zip = Files.readAllBytes(part.toPath());
			part.delete();
			declaredLengths.remove(part.getPath());
			fileManuscript(u, zip, "submit".equals(q.get("optype")));
			return json("success", 1, "message", "上传成功");
		}
		return null;
	}

	/** Unpacks the zip, reads its -copy.xml and files the manuscript for the user. */
	private void fileManuscript(User u, byte[] zip, boolean submitted) throws Exception {
		Map<String, byte[]> entries = new HashMap<String, byte[]>();
		byte[] copy = null;
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null;) {
				byte[] bytes = in.readAllBytes();
				entries.put(e.getName(), bytes);
				if (e.getName().endsWith("-copy.xml")) copy = bytes;
			}
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		Element root = factory.newDocumentBuilder().parse(new ByteArrayInputStream(copy)).getDocumentElement();
		Article old = article(text(root, "fileid"));
		Article a = old != null && old.userId == u.id ? old : new Article();
		if (a != old) {
			a.fileid = nextId++;
			articles.add(a);
		} else {
			articles.remove(a);
			articles.add(a);
		}
		a.userId = u.id;
		a.submitted = submitted;
		a.mediaType = Arrays.asList(MEDIA_TYPES).indexOf(text(root, "mediatype"));
		a.title = text(root, "header");
		a.content = text(root, "content");
		a.author = text(root, "username");
		a.catId = text(root, "catid");
		a.catName = text(root, "catname");
		a.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<Attach> kept = new ArrayList<Attach>();
		NodeList files = root.getElementsByTagName("file");
		for (int i = 0; i < files.getLength(); i++) {
			Element f = (Element) files.item(i);
			String attid = text(f, "attid"), path = text(f, "path");
			if ("-1".equals(attid)) {
				byte[] bytes = entries.get(path);
				if (bytes == null) continue;
				Attach at = new Attach();
				at.attid = nextId++;
				at.title = text(f, "title");
				at.name = path;
				at.file = new File(dataDir, "files/" + at.attid + "/" + path);
				at.file.getParentFile().mkdirs();
				Files.write(at.file.toPath(), bytes);
				kept.add(at);
			} else {
				int before = kept.size();
				for (Article other : articles) {
					for (Attach at : other.attachs) {
						if (String.valueOf(at.attid).equals(attid)) kept.add(at);
					}
				}
				// An attachment the app sends back without its attid (the editor kept only its
				// path) and without its file stays as this article's attachment of that name.
				for (Attach at : a.attachs) {
					if (kept.size() == before && !entries.containsKey(path) && at.name.equals(path) && !kept.contains(at)) kept.add(at);
				}
			}
		}
		a.attachs = kept;
	}

	private void serveFile(HttpExchange ex, String path) throws IOException {
		String[] parts = path.substring(path.indexOf("/files/") + 7).split("/");
		Attach found = null;
		synchronized (this) {
			for (Article a : articles) {
				for (Attach at : a.attachs) {
					if (String.valueOf(at.attid).equals(parts[0])) found = at;
				}
			}
		}
		if (found == null) {
			send(ex, 404, new byte[0]);
		} else if (parts.length > 1 && parts[1].equals("thumb.png")) {
			// No video decoder in the JDK: the thumbnail is a plain frame.
			BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.DARK_GRAY);
			g.fillRect(0, 0, 160, 120);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			send(ex, 200, out.toByteArray());
		} else {
			send(ex, 200, Files.readAllBytes(found.file.toPath()));
		}
	}

	private User user(String nameOrEmail) {
		for (User u : users) {
			if (u.username.equals(nameOrEmail) || u.email.equals(nameOrEmail)) return u;
		}
		return null;
	}

	private Article article(String fileid) {
		for (Article a : articles) {
			if (String.valueOf(a.fileid).equals(fileid)) return a;
		}
		return null;
	}

	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return q;
	}

	private static String json(Object... kv) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":");
			if (kv[i + 1] instanceof Integer) sb.append(kv[i + 1]);
			else sb.append('"').append(String.valueOf(kv[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
		}
		return sb.append("}").toString();
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}
}
