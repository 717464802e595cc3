/*
 * Tests the video screen that MainActivity builds through VideoContent, in Robolectric against
 * ServicoVideos, which serves playlist pages and thumbnails from data files. Each test opens
 * MainActivity through abrir and then checks the spinner, the list rows, the load-more button, the
 * intent a click starts or the no-network toast. One test points ServicoVideos.pasta at a
 * temporary folder and restores it in finally, since that field is static and later tests read it.
 */
package br.solnomex.firula.content;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.solnomex.firula.Iniciar;
import br.solnomex.firula.MainActivity;
import br.solnomex.firula.R;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.ServicoVideos;

@RunWith(RobolectricTestRunner.class)
public class VideoContentTest
{
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Before
	public void iniciarServico() throws Exception
	{
		ServicoVideos.iniciar();
	}

	// Abre a tela inicial e espera a primeira página da playlist e as suas miniaturas.
	private static MainActivity abrir() throws Exception
	{
		MainActivity tela = Robolectric.buildActivity(MainActivity.class).setup().get();
		Iniciar.esperar();
		// The first wait delivers the page, which queues the thumbnail downloads; only the second
		// wait waits for them.
		Iniciar.esperar();
		return tela;
	}

	private static String texto(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void spinnerListaAsPlaylistsComADoAppSelecionada() throws Exception
	{
		Spinner spinner = (Spinner) abrir().findViewById(R.id.spinner1);

		assertEquals(18, spinner.getCount());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ns_menu_snippet_champions3), spinner.getSelectedItem());
	}

	@Test
	public void aPlaylistEscolhidaMostraOsPrimeiros30Videos() throws Exception
	{
		ListView lista = (ListView) abrir().findViewById(R.id.lvItems);

		// The first page holds 30 videos, so row 29 is the last of them.
		assertEquals(30, lista.getAdapter().getCount());
		View linha = lista.getAdapter().getView(29, null, lista);
		assertEquals("Melhores momentos da rodada 30", texto(linha, R.id.titleTextView));
		assertEquals("Canal Firula", texto(linha, R.id.authorTextView));
		assertEquals("2110", texto(linha, R.id.viewsTextView));
		// The thumbnail, served from miniatura.png, has been set by the second wait in abrir.
		assertNotNull(((ImageView) linha.findViewById(R.id.listImageView)).getDrawable());
	}

	@Test
	public void outraPlaylistMostraSoAsSuasLinhasEMiniaturas() throws Exception
	{
		MainActivity tela = abrir();
		ListView lista = (ListView) tela.findViewById(R.id.lvItems);
		Spinner spinner = (Spinner) tela.findViewById(R.id.spinner1);
		File dados = ServicoVideos.pasta;
		// This folder gets one video and no miniatura.png, so the new playlist's thumbnail can't
		// be served.
		Files.write(new File(pasta.getRoot(), "PL64BGkc3oOQlEL_4okLcxqMheIShdysxf.txt").toPath(), Arrays.asList("Canal B", "b01;Final;10"), UTF_8);

		// As miniaturas da página 2 acabam de baixar quando outra playlist é escolhida, e esta,
		// numa pasta sem miniaturas, não pode mostrar as da outra.
		tela.findViewById(R.id.loadButton).performClick();
		// esperar delivers page 2 and queues its thumbnails; esperarTarefas lets them download but
		// leaves their results queued, so they arrive after the playlist change.
		Iniciar.esperar();
		Iniciar.esperarTarefas();
		// The folder is switched only now, so page 2 and its thumbnails still came from the
		// original folder.
		ServicoVideos.pasta = pasta.getRoot();
		try
		{
			spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
			// A lista esvaziada ainda pode ser rolada enquanto a nova carrega.
			lista.scrollListBy(lista.getHeight());
			Iniciar.esperar();
			Iniciar.esperar();
			// Only the new playlist's single video remains, with no rows left over from page 2.
			assertEquals(1, lista.getCount());
			ImageView imagem = (ImageView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.listImageView);
			assertNull(((BitmapDrawable) imagem.getDrawable()).getBitmap());
		}
		finally
		{
			ServicoVideos.pasta = dados;
		}
	}

	@Test
	public void carregarMaisAcrescentaAProximaPaginaEDesligaNoFim() throws Exception
	{
		MainActivity tela = abrir();
		Button carregar = (Button) tela.findViewById(R.id.loadButton);

		carregar.performClick();
		Iniciar.esperar();
		Iniciar.esperar();
		// The second page adds the last 5 videos to the 30, for 35 in all.
		assertEquals(35, ((ListView) tela.findViewById(R.id.lvItems)).getAdapter().getCount());
		assertTrue(carregar.isEnabled());

		// The next page starts past the end, where the service sends no entry, and the button is
		// then disabled.
		carregar.performClick();
		Iniciar.esperar();
		assertFalse(carregar.isEnabled());
	}

	@Test
	public void tocarUmVideoAbreOSeuLink() throws Exception
	{
		ListView lista = (ListView) abrir().findViewById(R.id.lvItems);
		// Position 2 is the third video of the data file, id vid03, whose link the intent opens.
		lista.performItemClick(lista.getAdapter().getView(2, null, lista), 2, 2);

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("https://www.youtube.com/watch?v=vid03", intent.getDataString());
	}

	@Test
	public void semRedeAvisaENaoBusca() throws Exception
	{
		// With no active network, Utils.isNetworkAvailable gives false.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// The counter lives as long as the JVM, so it is compared with its value before opening,
		// not with 0.
		int pedidos = ServicoVideos.pedidos;
		abrir();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_connection_available), ShadowToast.getTextOfLatestToast());
		assertEquals(pedidos, ServicoVideos.pedidos);
	}
}
