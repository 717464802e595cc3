/*
 * Stand-in for the results web service that GameGoalActivity asks at Utils.getUrl (the real one
 * can't be had here). It answers the key "<campeonato>_<jogo>" from the data file
 * "<campeonato>_<jogo>.txt" in its data folder, read afresh on each request: one event a line,
 * "Id_Tempo;Nr_Minuto;Id_Tipo;Id_Selecao;Descricao;Detalhe". The answer is the game's header row
 * "0;<key>;<time of the answer>;<goals of team 1>;<goals of team 2>" and then one row
 * "1;<event>" per event, rows joined by '#'. A game that it does not have gets an HTML error page.
 * It listens on loopback only, at the port and path of the base address that it is given.
 */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ServicoResultados
{
	// Pasta dos jogos: stubs/data, ou a que a propriedade "dados" der.
	public static File pasta = new File(System.getProperty("dados", "stubs/data"));
	private static HttpServer servidor;

	// base: o endereço de R.string.url_resultados, por exemplo http://localhost:8765/resultados/
	public static synchronized void iniciar(String base) throws IOException
	{
		if (servidor != null)
			return;
		URI uri = URI.create(base);
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), uri.getPort()), 0);
		servidor.createContext(uri.getPath(), troca -> {
			String chave = troca.getRequestURI().getPath().substring(uri.getPath().length());
			File arquivo = new File(pasta, chave + ".txt");
			if (chave.matches("\\d+_\\d+") && arquivo.isFile())
				responder(troca, 200, "text/plain", jogo(chave, arquivo).getBytes(UTF_8));
			else
				responder(troca, 404, "text/html", ("<html><head><title>Erro</title></head><body>Jogo " + chave + " não encontrado</body></html>").getBytes(UTF_8));
		});
		servidor.start();
	}

	static String jogo(String chave, File arquivo) throws IOException
	{
		int[] gols = new int[3];
		StringBuilder lances = new StringBuilder();
		for (String linha : Files.readAllLines(arquivo.toPath(), UTF_8))
		{
			if (linha.trim().isEmpty())
				continue;
			String[] campos = linha.split(";");
			int tipo = Integer.parseInt(campos[2]);
			int selecao = Integer.parseInt(campos[3]);
			// Tipos 1 e 2 são gols do time em Id_Selecao; o tipo 3 (gol contra) conta para o outro.
			if (selecao == 1 || selecao == 2)
			{
				if (tipo == 1 || tipo == 2)
					gols[selecao]++;
				else if (tipo == 3)
					gols[3 - selecao]++;
			}
			lances.append("#1;").append(linha);
		}
		return "0;" + chave + ";" + new SimpleDateFormat("HH:mm:ss").format(new Date()) + ";" + gols[1] + ";" + gols[2] + lances;
	}

	static void responder(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException
	{
		troca.getResponseHeaders().set("Content-Type", tipo + "; charset=utf-8");
		troca.sendResponseHeaders(status, corpo.length);
		troca.getResponseBody().write(corpo);
		troca.close();
	}
}
