/*
 * Tests GameGoalActivity in Robolectric against the local results service. Each test writes a
 * game's events to a temporary folder, opens the screen through abrir, waits with Iniciar.esperar
 * for its fetch and then checks the events grid, the scoreboard and the MensagensScript cache. The
 * service starts once per JVM, and each test points its data folder at its own temporary folder.
 * GameRefresh is static, so it is reset before each test as well.
 */
package br.solnomex.firula;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import br.solnomex.firula.banco.structure.MensagensScript;
import br.solnomex.firula.routines.Utils;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ServicoResultados;

@RunWith(RobolectricTestRunner.class)
public class GameGoalActivityTest
{
	@Rule
	public TemporaryFolder pasta = new TemporaryFolder();

	@Before
	public void iniciarServico() throws Exception
	{
		// iniciar does nothing after its first call, so the port is bound only once; pasta is read
		// on each request, so changing it takes effect at once.
		ServicoResultados.iniciar(RuntimeEnvironment.getApplication().getString(R.string.url_resultados));
		ServicoResultados.pasta = pasta.getRoot();
		Utils.GameRefresh = false;
	}

	private void jogo(int id_jogo, String... lances) throws Exception
	{
		// Each argument becomes one line of the file; championship 5 matches the id_campeonato
		// that abrir sends, so the service answers the key "5_<id>".
		Files.write(new File(pasta.getRoot(), "5_" + id_jogo + ".txt").toPath(), Arrays.asList(lances), UTF_8);
	}

	private static ActivityController<GameGoalActivity> abrir(int id_jogo, String cache, String penalti)
	{
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameGoalActivity.class)
				.putExtra("result_data_current", cache).putExtra("id_campeonato", 5).putExtra("id_jogo", id_jogo)
				.putExtra("selecao_nome_1", "Brasil").putExtra("selecao_nome_2", "Chile")
				.putExtra("img_selecao_1", "ic_entra").putExtra("img_selecao_2", "escudo_chile")
				.putExtra("nr_resultado_1", "0").putExtra("nr_resultado_2", "2").putExtra("id_andamento", "1")
				.putExtra("penalti", penalti).putExtra("placar_penalti_mandante", "4").putExtra("placar_penalti_visitante", "3");
		// setup() runs create, start and resume, so the first fetch has already been requested
		// when this returns.
		return Robolectric.buildActivity(GameGoalActivity.class, intent).setup();
	}

	private static String texto(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int lances(GameGoalActivity tela)
	{
		// The reply's header row is not an adapter row, so a header plus one event row gives 1.
		return ((GridView) tela.findViewById(R.id.gridViewLances)).getAdapter().getCount();
	}

	private static String cache(int id_jogo)
	{
		// The screen caches its reply under campeonato 1 and titulo "1_<game>"; when there is no
		// such row, findByTitulo gives null and this throws NullPointerException.
		return new MensagensScript(RuntimeEnvironment.getApplication()).findByTitulo(1, "1_" + id_jogo).descricao;
	}

	private static int imagem(View view, int id)
	{
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void abrirMostraBannerTimesEscudosEPlacarDosPenaltis() throws Exception
	{
		// One type 1 event for team 1, so the service answers 1 x 0.
		jogo(1, "1;10;1;1;Gol;");
		GameGoalActivity tela = abrir(1, "", "P").get();
		Iniciar.esperar();
		View raiz = tela.getWindow().getDecorView();

		assertTrue(((LinearLayout) raiz.findViewById(R.id.AdsLay)).getChildAt(0) instanceof AdView);
		assertEquals("Brasil", texto(raiz, R.id.textViewTime1));
		assertEquals("Chile", texto(raiz, R.id.textViewTime2));
		assertEquals(R.drawable.ic_entra, imagem(raiz, R.id.imageViewTime1));
		// The shield name escudo_chile is expected to fall back to ic_escudo_default_g.
		assertEquals(R.drawable.ic_escudo_default_g, imagem(raiz, R.id.imageViewTime2));
		// Com pênaltis o placar é o da disputa, e o do serviço não o troca.
		assertEquals("4", texto(raiz, R.id.textViewResultTime1));
		assertEquals("3", texto(raiz, R.id.textViewResultTime2));
	}

	@Test
	public void lancesDoIntentEnchemAListaEOCacheQueUmErroDoServicoNaoMuda() throws Exception
	{
		// A reply in the service's form: the header row "0;<key>;<time>;<goals 1>;<goals 2>", then
		// one "1;" event row.
		String primeiro = "0;5_2;10:00:00;0;0#1;1;5;4;1;Cartão;";
		GameGoalActivity tela = abrir(2, primeiro, "N").get();
		assertEquals(1, lances(tela));
		assertEquals(primeiro, cache(2));

		// O serviço não tem o jogo 5_2 e responde uma página de erro.
		Iniciar.esperar();
		assertEquals(1, lances(tela));
		assertEquals(primeiro, cache(2));

		// Opening again with a newer cached reply overwrites the one stored for the same game.
		String segundo = primeiro + "#1;1;20;1;2;Gol;";
		assertEquals(2, lances(abrir(2, segundo, "N").get()));
		assertEquals(segundo, cache(2));
	}

	@Test
	public void abrirBuscaOJogoNoServicoEAtualizaListaPlacarECache() throws Exception
	{
		// A type 1 goal for team 1 and a type 4 event for team 2, which the service doesn't count,
		// so it answers 1 x 0.
		jogo(3, "1;10;1;1;Gol do Brasil;", "1;20;4;2;Cartão;");
		GameGoalActivity tela = abrir(3, "", "N").get();
		Iniciar.esperar();
		View raiz = tela.getWindow().getDecorView();

		assertEquals(2, lances(tela));
		// O serviço dá 1 x 0: o 1 entra, o 0 não apaga o 2 mostrado.
		assertEquals("1", texto(raiz, R.id.textViewResultTime1));
		assertEquals("2", texto(raiz, R.id.textViewResultTime2));
		// Only the end is compared because the header's third field is the time of the answer; the
		// cache holds the service reply unchanged.
		assertTrue(cache(3).endsWith(";1;0#1;1;10;1;1;Gol do Brasil;#1;1;20;4;2;Cartão;"));
	}

	@Test
	public void cadaLanceMostraOTempoEOTextoEIconeNoLadoCerto() throws Exception
	{
		// After the header come a type 12 row at minute 0 with team 0, a goal by team 1, an own
		// goal (type 3) by team 1 and a type 8 row for team 2; adapter position 0 is the first
		// event, not the header.
		GameGoalActivity tela = abrir(4, "0;5_4;10:00:00;0;0#1;1;0;12;0;;#1;1;12;1;1;Gol A;#1;2;61;3;1;Contra A;#1;2;70;8;2;Escanteio B;", "N").get();
		GridView lista = (GridView) tela.findViewById(R.id.gridViewLances);

		assertEquals(tela.getString(R.string.txt_time_game_start), texto(lista.getAdapter().getView(0, null, lista), R.id.txtTimeLance));

		View gol = lista.getAdapter().getView(1, null, lista);
		assertEquals("'12", texto(gol, R.id.txtTimeLance));
		assertEquals("Gol A", texto(gol, R.id.txtNameLance1));
		assertEquals("", texto(gol, R.id.txtNameLance2));
		assertEquals(R.drawable.ic_ball_black, imagem(gol, R.id.img_lance_1));
		// The unused side is INVISIBLE rather than GONE, so it keeps its space and both sides stay
		// in place in the row.
		assertEquals(View.INVISIBLE, gol.findViewById(R.id.layLance2).getVisibility());

		// Gol contra do time 1 aparece do lado do time 2.
		View contra = lista.getAdapter().getView(2, null, lista);
		assertEquals("", texto(contra, R.id.txtNameLance1));
		assertEquals("Contra A", texto(contra, R.id.txtNameLance2));
		assertEquals(R.drawable.ic_ball_red, imagem(contra, R.id.img_lance_2));
		assertEquals(View.INVISIBLE, contra.findViewById(R.id.layLance1).getVisibility());

		// Tipo 8: só o texto, sem ícone.
		View escanteio = lista.getAdapter().getView(3, null, lista);
		assertEquals("Escanteio B", texto(escanteio, R.id.txtNameLance2));
		assertEquals(View.INVISIBLE, escanteio.findViewById(R.id.layLance1).getVisibility());
		assertEquals(View.INVISIBLE, escanteio.findViewById(R.id.layLance2).getVisibility());
	}

	@Test
	public void buscaDeNovoACada25sAteVoltar() throws Exception
	{
		jogo(5, "1;10;1;1;Gol;");
		ActivityController<GameGoalActivity> controle = abrir(5, "", "N");
		GameGoalActivity tela = controle.get();
		Iniciar.esperar();
		assertEquals(1, lances(tela));

		jogo(5, "1;10;1;1;Gol;", "1;30;1;2;Gol;");
		// Advancing the main looper's clock by 25 s runs the screen's next scheduled fetch;
		// esperar then lets that task finish and post its rows.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
		Iniciar.esperar();
		assertEquals(2, lances(tela));

		// Girar a tela recria a atividade: a antiga para de buscar e a nova segue.
		GameGoalActivity nova = controle.recreate().get();
		// The third event is written after the recreation, so only a screen that still fetches can
		// show it.
		jogo(5, "1;10;1;1;Gol;", "1;30;1;2;Gol;", "1;40;1;2;Gol;");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
		Iniciar.esperar();
		assertEquals(2, lances(tela));
		assertEquals(3, lances(nova));

		// After back, no more fetches should happen, so the fourth event written next must still
		// be missing after another 25 s.
		nova.onBackPressed();
		jogo(5, "1;10;1;1;Gol;", "1;30;1;2;Gol;", "1;40;1;2;Gol;", "1;50;1;2;Gol;");
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(25));
		Iniciar.esperar();
		assertEquals(3, lances(nova));
	}

	@Test
	public void menuConsomeConfiguracoesEATeclaMenu()
	{
		GameGoalActivity tela = abrir(6, "", "N").get();
		// A PopupMenu only supplies an empty real Menu for onCreateOptionsMenu to fill.
		Menu menu = new PopupMenu(tela, tela.findViewById(R.id.layGoal)).getMenu();

		assertTrue(tela.onCreateOptionsMenu(menu));
		assertTrue(tela.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
		assertTrue(tela.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
	}
}
