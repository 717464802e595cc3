/*
 * Stand-in for the playlist feed that VideoContent reads at
 * https://gdata.youtube.com/feeds/api/playlists/<code>?max-results=N[&start-index=N]&alt=json
 * (the real one can't be had here). It answers from the data file "<code>.txt" in its data
 * folder (the playlist's author on the first line, then one video a line, "id;title;views") the
 * JSON fields that VideoContent reads, a page at a time by start-index (1-based) and
 * max-results, with no "entry" past the end; every thumbnail url that it gives answers with the
 * small image miniatura.png of that folder. It listens with TLS on 127.0.0.1:443 (root may bind
 * it) with the certificate that the build makes for gdata.youtube.com; the test JVM maps that name
 * to 127.0.0.1 and trusts that certificate (surefire's argLine in pom.xml).
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class ServicoVideos
{
	// Pasta das playlists: stubs/data, ou a que a propriedade "dados" der.
	public static File pasta = new File(System.getProperty("dados", "stubs/data"));
	// Pedidos de feed recebidos.
	public static volatile int pedidos;
	private static HttpsServer servidor;

	public static synchronized void iniciar() throws Exception
	{
		if (servidor != null)
			return;
		char[] senha = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore chaves = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore")))
		{
			chaves.load(in, senha);
		}
		KeyManagerFactory gerente = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		gerente.init(chaves, senha);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(gerente.getKeyManagers(), null, null);

		servidor = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
		servidor.setHttpsConfigurator(new HttpsConfigurator(ssl));
		String playlists = "/feeds/api/playlists/";
		servidor.createContext(playlists, troca -> {
			pedidos++;
			File arquivo = new File(pasta, troca.getRequestURI().getPath().substring(playlists.length()) + ".txt");
			if (!arquivo.isFile())
			{
				ServicoResultados.responder(troca, 404, "text/plain", "Playlist not found".getBytes(UTF_8));
				return;
			}
			int inicio = 1, maximo = 25;
			// Only start-index and max-results are read; other parameters such as alt are ignored
			// and the answer is always JSON, whereas the YouTube feed picks its format by alt.
			for (String par : troca.getRequestURI().getQuery().split("&"))
			{
				if (par.startsWith("start-index="))
					inicio = Integer.parseInt(par.substring(12));
				else if (par.startsWith("max-results="))
					maximo = Integer.parseInt(par.substring(12));
			}
			ServicoResultados.responder(troca, 200, "application/json", feed(Files.readAllLines(arquivo.toPath(), UTF_8), inicio, maximo).getBytes(UTF_8));
		});
		servidor.createContext("/vi/", troca -> ServicoResultados.responder(troca, 200, "image/png", Files.readAllBytes(new File(pasta, "miniatura.png").toPath())));
		servidor.start();
	}

	static String feed(List<String> linhas, int inicio, int maximo)
	{
		Map<String, Object> feed = new HashMap<String, Object>();
		feed.put("author", List.of(Map.of("name", Map.of("$t", linhas.get(0)))));
		List<Object> entradas = new ArrayList<Object>();
		for (int i = inicio; i < linhas.size() && i < inicio + maximo; i++)
		{
			String[] video = linhas.get(i).split(";");
			String miniatura = "https://gdata.youtube.com/vi/" + video[0] + "/";
			entradas.add(Map.of(
					"title", Map.of("$t", video[1]),
					"media$group", Map.of("media$thumbnail", List.of(Map.of("url", miniatura + "0.png"), Map.of("url", miniatura + "1.png"))),
					"yt$statistics", Map.of("viewCount", video[2]),
					"link", List.of(Map.of("href", "https://www.youtube.com/watch?v=" + video[0]))));
		}
		if (!entradas.isEmpty())
			feed.put("entry", entradas);
		return new JSONObject(Map.of("feed", feed)).toString();
	}
}
