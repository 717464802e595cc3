/*
 * Shared helpers for the tests and start commands. jogo builds GameGoalActivity from a properties
 * file and videos opens MainActivity; both pass the screen to mostrar, which waits, prints each
 * visible text and draws the window to target/tela-<name>.png. esperar and esperarTarefas let
 * background AsyncTasks, and what they post, finish before a test asserts. Both services are
 * started before each command because the screens call them while being set up.
 */
package br.solnomex.firula;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.ServicoResultados;
import stubs.ServicoVideos;

/**
 * Start commands, not tests: each opens one screen in Robolectric against the stand-ins in stubs/,
 * prints what it shows and writes a screenshot (see README.md).
 *   mvn test -Dtest=Iniciar#jogo [-Djogo=stubs/jogo.properties] [-Ddados=stubs/data]
 *   mvn test -Dtest=Iniciar#videos
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Iniciar
{
	@Before
	public void iniciarServicos() throws Exception
	{
		ServicoResultados.iniciar(RuntimeEnvironment.getApplication().getString(R.string.url_resultados));
		ServicoVideos.iniciar();
	}

	@Test
	public void jogo() throws Exception
	{
		Properties extras = new Properties();
		// The file is read as UTF-8 so accented values survive; Properties.load on a raw byte
		// stream would assume ISO-8859-1.
		try (Reader arquivo = new InputStreamReader(new FileInputStream(System.getProperty("jogo", "stubs/jogo.properties")), UTF_8))
		{
			extras.load(arquivo);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameGoalActivity.class);
		for (String nome : extras.stringPropertyNames())
		{
			// The ids go in as int extras, as GameGoalActivityTest also sends them, and a value
			// that is not a number throws NumberFormatException; every other key stays a string.
			if (nome.equals("id_campeonato") || nome.equals("id_jogo"))
				intent.putExtra(nome, Integer.parseInt(extras.getProperty(nome)));
			else
				intent.putExtra(nome, extras.getProperty(nome));
		}
		mostrar("jogo", Robolectric.buildActivity(GameGoalActivity.class, intent).setup().get());
	}

	@Test
	public void videos() throws Exception
	{
		Activity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
		esperar(); // a página da playlist
		mostrar("videos", tela); // e as miniaturas
	}

	static void mostrar(String nome, Activity tela) throws Exception
	{
		esperar();
		View raiz = tela.getWindow().getDecorView();
		textos(raiz, "");
		// The view has been laid out by setup(); a width or height of 0 would make createBitmap
		// throw IllegalArgumentException.
		Bitmap imagem = Bitmap.createBitmap(raiz.getWidth(), raiz.getHeight(), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagem));
		File png = new File("target/tela-" + nome + ".png");
		try (FileOutputStream saida = new FileOutputStream(png))
		{
			imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
		}
		System.out.println("Captura da tela: " + png.getAbsolutePath());
	}

	// Imprime o texto de cada view visível; de uma lista, todas as linhas do adaptador.
	static void textos(View view, String recuo)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(recuo + ((TextView) view).getText());
		// A list holds views only for the rows on screen, so every adapter row is built and
		// printed instead, and the list's own children are not walked again.
		if (view instanceof AbsListView)
		{
			AbsListView lista = (AbsListView) view;
			for (int i = 0; lista.getAdapter() != null && i < lista.getAdapter().getCount(); i++)
			{
				System.out.println(recuo + "linha " + (i + 1) + ":");
				textos(lista.getAdapter().getView(i, null, lista), recuo + "    ");
			}
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				textos(((ViewGroup) view).getChildAt(i), recuo);
		}
	}

	// Espera as AsyncTasks já pedidas terminarem e roda na thread principal o que elas postaram.
	public static void esperar() throws Exception
	{
		// The first idle runs what is already posted, which may start tasks; the second idle
		// delivers what those tasks posted back.
		shadowOf(getMainLooper()).idle();
		esperarTarefas();
		shadowOf(getMainLooper()).idle();
	}

	// Espera só as AsyncTasks já pedidas; o que elas postaram fica na fila da thread principal.
	public static void esperarTarefas() throws Exception
	{
		CountDownLatch fim = new CountDownLatch(1);
		// SERIAL_EXECUTOR, which AsyncTask.execute uses, runs tasks one at a time in order, so
		// this marker counts down only after every task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(fim::countDown);
		// The result of await is not checked, so after 30 s this returns even if tasks are still
		// running.
		fim.await(30, TimeUnit.SECONDS);
	}
}
