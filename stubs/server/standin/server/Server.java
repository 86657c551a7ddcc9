// Stand-in for the shop app's back-end server: the TCP line protocol, the map/OSS/SMS HTTP hosts, state in memory.
package standin.server;

import com.bririvan.shopService.util.ConstUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mq.db.module.BusinessEntity;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

public class Server {
	public static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	private static Server server;

	/** request code → handler method, from the app's config.xml */
	private final Map<String, Method> handlers = new HashMap<String, Method>();
	private final Map<String, Boolean> logged = new HashMap<String, Boolean>();
	private final Map<Socket, PrintWriter> clients = new ConcurrentHashMap<Socket, PrintWriter>();
	private Store store;
	private static FileLock machineLock;

	/** Starts the server once per JVM and gives it fresh seed state. */
	public static synchronized Server start() {
		if (server == null) {
			server = new Server();
			try {
				// The ports are fixed: another test run on this machine waits here until the first one ends.
				machineLock = FileChannel.open(Paths.get(System.getProperty("java.io.tmpdir"), "shopService-standin.lock"),
						StandardOpenOption.CREATE, StandardOpenOption.WRITE).lock();
				server.loadConfig(new File("src/main/assets/config.xml"));
				server.listen();
				Http.start(server);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in server failed to start", e);
			}
		}
		server.store = Store.load(new File("stubs/seed.json"));
		return server;
	}

	public static Store store() {
		return server.store;
	}

	private void loadConfig(File file) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
		NodeList list = doc.getElementsByTagName("business");
		for (int i = 0; i < list.getLength(); i++) {
			Element business = (Element) list.item(i);
			String code = text(business, "code");
			logged.put(code, Boolean.valueOf(text(business, "log")));
			try {
				Class<?> impl = Class.forName("standin.server." + text(business, "impl"));
				handlers.put(code, impl.getMethod(code, Store.class, BusinessEntity.class));
			} catch (ReflectiveOperationException e) {
				System.out.println("stand-in: no handler yet for " + code);
			}
		}
	}

	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent();
	}

	private void listen() throws IOException {
		final ServerSocket serverSocket = new ServerSocket(ConstUtil.CurrentPORT, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("stand-in accept") {
			@Override
			public void run() {
				while (true) {
					try {
						serve(serverSocket.accept());
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	private void serve(final Socket socket) throws IOException {
		final BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		final PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"), true);
		clients.put(socket, out);
		Thread reader = new Thread("stand-in client") {
			@Override
			public void run() {
				try {
					String line;
					while ((line = in.readLine()) != null) {
						if (!line.equals("ping")) {
							BusinessEntity reply = handle(gson.fromJson(line, BusinessEntity.class));
							if (reply != null) {
								synchronized (out) {
									out.println(gson.toJson(reply));
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				clients.remove(socket);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** Runs the handler that config.xml names for the request's code; null means no reply. */
	public BusinessEntity handle(BusinessEntity request) {
		if (Boolean.TRUE.equals(logged.get(request.getCode()))) {
			System.out.println("stand-in <- " + gson.toJson(request));
		}
		Method handler = handlers.get(request.getCode());
		if (handler == null) {
			return null;
		}
		try {
			synchronized (store) {
				return (BusinessEntity) handler.invoke(null, store, request);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(request.getCode(), e);
		}
	}

	/** A message the server sends without a request (the customer's side). */
	public static void push(String code, Object... jsons) {
		BusinessEntity entity = new BusinessEntity();
		entity.setCode(code);
		entity.setMark("");
		for (Object json : jsons) {
			entity.addJson(gson.toJson(json));
		}
		for (PrintWriter client : server.clients.values()) {
			synchronized (client) {
				client.println(gson.toJson(entity));
			}
		}
	}

	/** Closes every client's connection, as when the server goes down. */
	public static void dropClients() throws IOException {
		for (Socket client : server.clients.keySet()) {
			client.close();
		}
	}

	/** The reply to a request: its mark ("" when it had none), page and method. */
	public static BusinessEntity reply(BusinessEntity request, String code, Object... jsons) {
		BusinessEntity entity = new BusinessEntity();
		entity.setCode(code);
		entity.setMark(request.getMark() == null ? "" : request.getMark());
		entity.setPage(request.getPage());
		entity.setMethod(request.getMethod());
		for (Object json : jsons) {
			entity.addJson(json instanceof String ? (String) json : gson.toJson(json));
		}
		return entity;
	}

	/** The request's i-th json as the given type. */
	public static <T> T arg(BusinessEntity request, int i, Class<T> type) {
		return gson.fromJson(request.getJsons().get(i), type);
	}
}
