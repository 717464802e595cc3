/*
 * Shows the live events of one match. The header's crests, team names and score come from the
 * launching Intent, and a grid lists each event parsed from text made of '#'-separated records
 * whose fields are split by ';'. Any record text passed in the Intent is drawn and stored at once.
 * An AsyncTask then fetches fresh text for the championship and game pair, and on a usable reply
 * it redraws the grid and stores the text through MensagensScript. A Handler repeats that fetch
 * every 25 seconds while Utils.GameRefresh is true, and the getImgLance and getNameLance helpers
 * decide on which side of each row an event's icon and text appear.
 */
package br.solnomex.firula;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import br.solnomex.firula.banco.structure.Mensagens;
import br.solnomex.firula.banco.structure.MensagensScript;
import br.solnomex.firula.routines.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class GameGoalActivity extends Activity
{
	AdView adView;		
	ProgressBar loader;
	Handler mHandler;
	GridView gridViewLances;
	TextView textViewTime1, textViewTime2, textViewResultTime1, textViewResultTime2;
	ImageView imageViewTime1,imageViewTime2;
	LinearLayout layLance1,layLance2,layGoal;
	TableLayout tableGoal;
	
	SimpleAdapter simple;
    /**
     * Rows backing the grid adapter, one map per event record. Each ShowList call clears and
     * refills it, so it holds only the latest data.
     */
    ArrayList<HashMap<String, String>> lista_tag = new ArrayList<HashMap<String, String>>();
    /**
     * Record text handed over in the Intent. An empty value means nothing is drawn until the first
     * fetch returns.
     */
    String 	result_data_current = "";
    /**
     * Copies of the championship and game ids read by the timer runnable. It only fetches when
     * both are above zero.
     */
    int 	ref_campeonato = 0;
    int 	ref_jogo = 0;
    int 	id_jogo = 0;
	int 	id_campeonato = 0;
	String 	selecao_nome_1 = "";
	String 	selecao_nome_2 = "";
	String	img_selecao_1 = "";
	String	img_selecao_2 = "";
	String 	nr_resultado_1 = "";
	String 	nr_resultado_2 = "";
	String  id_andamento = "0";
	/**
	 * "P" makes the header show the penalty shoot-out score. Only "N" lets ShowList overwrite the
	 * header score with live data.
	 */
	String 	penalti = "N";
	String 	placar_penalti_mandante = "";
	String 	placar_penalti_visitante = "";
		
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		//Sem Barra de Titulo
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		//Layout para adicionar o componente a Ads
		setContentView(R.layout.activity_game_goal);
		// The banner goes in at index 0 of AdsLay, so it sits before that layout's other children.
		LinearLayout rootLayout = (LinearLayout) findViewById(R.id.AdsLay);
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000"); 
		rootLayout.addView(adView,0);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		//Loader
		loader = (ProgressBar)this.findViewById(R.id.goalProgressBar);
		loader.setVisibility(View.VISIBLE);
				
		//Layouts
		layGoal = (LinearLayout)this.findViewById(R.id.layGoal);
		// The background is looked up by name with the app number appended. For example, an app
		// number of "3" selects drawerbackground_3, and the head table below uses
		// drawerbackground_head_3.
		layGoal.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("drawerbackground_"+Utils.getDefaultAppNumber(this), "drawable", this.getPackageName())));
		tableGoal = (TableLayout)this.findViewById(R.id.tableGoal);
		tableGoal.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("drawerbackground_head_"+Utils.getDefaultAppNumber(this), "drawable", this.getPackageName())));
				
		//Imagens dos Confrontos
		imageViewTime1 = (ImageView)this.findViewById(R.id.imageViewTime1);
		imageViewTime2 = (ImageView)this.findViewById(R.id.imageViewTime2);
		
		//Textos dos Confrontos
		textViewTime1 = (TextView)this.findViewById(R.id.textViewTime1); 
		textViewTime2 = (TextView)this.findViewById(R.id.textViewTime2);
		textViewResultTime1 = (TextView)this.findViewById(R.id.textViewResultTime1);
		textViewResultTime2 = (TextView)this.findViewById(R.id.textViewResultTime2);
		
		//Loads		
		Intent it = getIntent();
		result_data_current = it.getStringExtra("result_data_current");
		id_campeonato	= it.getIntExtra("id_campeonato",0);
		id_jogo			= it.getIntExtra("id_jogo",0);		
		selecao_nome_1	= it.getStringExtra("selecao_nome_1");
		selecao_nome_2 	= it.getStringExtra("selecao_nome_2");	
		img_selecao_1 	= it.getStringExtra("img_selecao_1");
		img_selecao_2 	= it.getStringExtra("img_selecao_2");
		nr_resultado_1 	= it.getStringExtra("nr_resultado_1");
		nr_resultado_2  = it.getStringExtra("nr_resultado_2");
		id_andamento  	= it.getStringExtra("id_andamento");
		penalti  	    = it.getStringExtra("penalti");
		placar_penalti_mandante  = it.getStringExtra("placar_penalti_mandante");
		placar_penalti_visitante = it.getStringExtra("placar_penalti_visitante");

		// getIdentifier returns 0 when no drawable has that name, so an unknown crest name falls
		// back to ic_escudo_default_g.
		if(getResources().getIdentifier(img_selecao_1, "drawable",this.getPackageName()) > 0)
	    	imageViewTime1.setImageResource(getResources().getIdentifier(img_selecao_1, "drawable", this.getPackageName()));
		else
			imageViewTime1.setImageResource(getResources().getIdentifier("ic_escudo_default_g", "drawable",this.getPackageName()));
		
		if(getResources().getIdentifier(img_selecao_2, "drawable",this.getPackageName()) > 0)
		   	imageViewTime2.setImageResource(getResources().getIdentifier(img_selecao_2, "drawable", this.getPackageName()));
		else
			imageViewTime2.setImageResource(getResources().getIdentifier("ic_escudo_default_g", "drawable",this.getPackageName()));
		
		textViewTime1.setText(selecao_nome_1);
		textViewTime2.setText(selecao_nome_2);	
		
		// With "P" the penalty shoot-out score replaces the match score. Any other value shows
		// nr_resultado_1 and nr_resultado_2.
		if(penalti.equals("P"))
		{
			textViewResultTime1.setText(placar_penalti_mandante);
			textViewResultTime2.setText(placar_penalti_visitante);
		}
		else
		{
			textViewResultTime1.setText(nr_resultado_1);
			textViewResultTime2.setText(nr_resultado_2);	
		}

		gridViewLances = (GridView)this.findViewById(R.id.gridViewLances);
				
		if(!result_data_current.equals(""))
		{
			String[] rows = result_data_current.split("#");
			if (rows.length > 0)
			{
				String[] cols = rows[0].split(";");
				if (cols.length > 0)
				{	
					String data_atual = cols[2];
				}
			}
			
			// Cached data is drawn and stored right away so the screen is filled before the
			// network reply. The fetch below then replaces it.
			ShowList(result_data_current);//carrega o webservice atual enquanto abre outro para atualizar os dados mais recentes		
			setMensagemLances(GameGoalActivity.this,result_data_current,id_jogo);
			
			// Both branches start the same fetch, so the screen is always refreshed from the
			// network once on opening.
			ServiceResultadoGoals(GameGoalActivity.this, id_campeonato, id_jogo,"");
		}
		else
			ServiceResultadoGoals(GameGoalActivity.this, id_campeonato, id_jogo,"");//caso não encontre buscar o campeonato
		
		// The timer runnable reads these copies, not the fields the Intent filled.
		ref_campeonato = id_campeonato;
		ref_jogo = id_jogo;
		
		// Turning the flag on enables the timer's fetches and the live score update in ShowList.
		Utils.GameRefresh = true;
		
		// Keeps the screen awake while the match is open, since the data refreshes on its own.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				
		// The loader is hidden as soon as the fetch is started, without waiting for its result.
		loader.setVisibility(View.GONE);
		
		//WorkerThread
		if (mHandler != null) 
		{
			mHandler.removeCallbacks(m_Runnable);
			mHandler = null;
		} 
		// Any pending run of an earlier handler is removed first, so only one 25-second chain is
		// scheduled from here.
		mHandler = new Handler();
		mHandler.postDelayed(m_Runnable, 25000);
	}
	
	//Timer Refresh
	private final Runnable m_Runnable = new Runnable() {
    	// Runs on the main thread through mHandler and always reposts itself. Once GameRefresh is
    	// false the chain keeps ticking but stops fetching.
    	public void run() {
    		
    		if(Utils.GameRefresh)
    		{
	    		if(ref_campeonato > 0 && ref_jogo > 0)
	    		{
	    			ServiceResultadoGoals(GameGoalActivity.this, ref_campeonato, ref_jogo,"");
	    		}	
    		}
    		
    		//Repetir
    		mHandler.postDelayed(m_Runnable,25000);
    	}

  };
	
  /**
   * Rebuilds the grid from record text. The first record can update the header score, and every
   * record whose first field is "1" becomes one grid row.
   */
  public void ShowList(String result_data)
  {      	
    	lista_tag.clear();
    	String[] rows = result_data.split("#");

		if (rows.length > 0)
		{
			String[] cols = rows[0].split(";");
			if (cols.length > 0)
	        {
				//Atualizar Placar
				if(Utils.GameRefresh && penalti.equals("N"))
				{
					// Fields 3 and 4 of the first record are the live score, and a "0" leaves the
					// header unchanged. For example, "0;x;y;2;0" sets team 1 to 2 and keeps team
					// 2's shown value.
					if(!cols[3].equals("0"))
						textViewResultTime1.setText(cols[3]);
					
					if(!cols[4].equals("0"))
						textViewResultTime2.setText(cols[4]);
				}
	        }		
		}
		
		//Monta Lista
		for(int i = 0;i < rows.length;i++)
		{
			String[] cols = rows[i].split(";");

		    if (cols.length > 0)
		    {
		    	// Only event records, marked "1", become rows. Fields 1 to 6 map to the keys
		    	// below. For example, "1;1;23;1;1;Name" gives Id_Tempo 1, Nr_Minuto 23, Id_Tipo 1,
		    	// Id_Selecao 1, Descricao Name, and Detalhe "".
		    	if(cols[0].equals("1"))
		    	{	    		
		    		//Cria o Hash da Linha e das Colunas
		    		HashMap<String, String> elemento_tag = new HashMap<String, String>();
		    		if (cols.length >= 2)
		    			elemento_tag.put("Id_Tempo", cols[1]);
		            if (cols.length >= 3)
		            	elemento_tag.put("Nr_Minuto", cols[2]);
		            if (cols.length >= 4)
		            	elemento_tag.put("Id_Tipo", cols[3]);
		            if (cols.length >= 5)
		            	elemento_tag.put("Id_Selecao", cols[4]);
		            // Descricao and Detalhe default to empty, so short records still bind text to
		            // every view.
		            if (cols.length >= 6)
		            	elemento_tag.put("Descricao", cols[5]);
		            else
		            	elemento_tag.put("Descricao", "");
		            if (cols.length >= 7)
		            	elemento_tag.put("Detalhe", cols[6]);
		            else
		            	elemento_tag.put("Detalhe", "");
		            
		            //Adiciona os Registro na Lista
					lista_tag.add(elemento_tag);			
		    	}
		    }   
		}
		
        //Monta a Lista de Acordo com as Colunas
        simple = (new SimpleAdapter(this, lista_tag, R.layout.item_lances,
                new String[] { "Id_Tempo", "Nr_Minuto", "Id_Tipo", "Id_Selecao", "Descricao","Detalhe" },
                new int[] { R.id.txtId_Tempo, R.id.txtNr_Minuto, R.id.txtId_Tipo, R.id.txtId_Selecao, R.id.txtDescricao, R.id.txtDetalhe }) 
        	{
        		@Override
        		public View getView(int position, View convertView, ViewGroup parent) 
        		{
        		    // The base adapter binds the six keys into their text views. Their texts are
        		    // then read back and parsed as ints to decide what the row shows.
        		    View view = super.getView(position, convertView, parent);
        		    
        		    TextView Id_Tempo = (TextView) view.findViewById(R.id.txtId_Tempo);
            		TextView Nr_Minuto = (TextView) view.findViewById(R.id.txtNr_Minuto);
            		TextView Id_Tipo = (TextView) view.findViewById(R.id.txtId_Tipo);
            		TextView Id_Selecao = (TextView) view.findViewById(R.id.txtId_Selecao);
            		TextView Descricao = (TextView) view.findViewById(R.id.txtDescricao);
            		TextView Detalhe = (TextView) view.findViewById(R.id.txtDetalhe);
            		TextView txtNameLance1 = (TextView) view.findViewById(R.id.txtNameLance1);
            		TextView txtNameLance2 = (TextView) view.findViewById(R.id.txtNameLance2);
            		TextView txtTimeLance = (TextView) view.findViewById(R.id.txtTimeLance);
            		ImageView img_lance_1 = (ImageView) view.findViewById(R.id.img_lance_1);
            		ImageView img_lance_2 = (ImageView) view.findViewById(R.id.img_lance_2);
            		// These fields are overwritten on every row bound, so they refer to the most
            		// recently drawn row.
            		layLance1 = (LinearLayout)view.findViewById(R.id.layLance1);
            		layLance2 = (LinearLayout)view.findViewById(R.id.layLance2);
            	
            		//Layouts
            		layLance1.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("drawerbackground_"+Utils.getDefaultAppNumber(view.getContext()), "drawable", getPackageName())));
            		layLance2.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("drawerbackground_"+Utils.getDefaultAppNumber(view.getContext()), "drawable", getPackageName())));
            		
            		//Invisibilidade Padrão
            		// Every part of the row starts hidden because GridView reuses row views;
            		// without this reset, an icon from an earlier row would stay visible on a
            		// reused row.
            		txtNameLance1.setVisibility(View.INVISIBLE);
            	    txtNameLance2.setVisibility(View.INVISIBLE);
            	    txtTimeLance.setVisibility(View.INVISIBLE);
            		img_lance_1.setVisibility(View.INVISIBLE);
            		img_lance_2.setVisibility(View.INVISIBLE);
            		layLance1.setVisibility(View.INVISIBLE);
            		layLance2.setVisibility(View.INVISIBLE);
            				
            		//Time Lance
            		txtTimeLance.setVisibility(View.VISIBLE);
            		// Event types 12 to 17 show a match-phase label, and any other type shows the
            		// minute.
            		txtTimeLance.setText(getTimeLance(Integer.parseInt(Id_Tipo.getText().toString()),Integer.parseInt(Nr_Minuto.getText().toString())));

            		//Nome Lance 1
            		txtNameLance1.setVisibility(View.VISIBLE);
            		// The description appears on side 1 or side 2, depending on the team and type
            		// rules in getNameLance1 and getNameLance2.
            		txtNameLance1.setText(getNameLance1(Integer.parseInt(Id_Tipo.getText().toString()),Integer.parseInt(Id_Selecao.getText().toString()),Descricao.getText().toString()));

            		//Nome Lance 2
            		txtNameLance2.setVisibility(View.VISIBLE);
            		txtNameLance2.setText(getNameLance2(Integer.parseInt(Id_Tipo.getText().toString()),Integer.parseInt(Id_Selecao.getText().toString()),Descricao.getText().toString()));
            		
            		//Imagem Lance 1
            		String img_name_lance_1 = getImgLance1(Integer.parseInt(Id_Tipo.getText().toString()),Integer.parseInt(Id_Selecao.getText().toString()));
            		// An empty name means this side has no icon, so its image and layout stay
            		// invisible.
            		if(!img_name_lance_1.equals(""))
            		{
	            		if(getResources().getIdentifier(img_name_lance_1, "drawable",view.getContext().getPackageName()) > 0)
	            			img_lance_1.setImageResource(getResources().getIdentifier(img_name_lance_1, "drawable", view.getContext().getPackageName()));
	            		else
	            			img_lance_1.setImageResource(getResources().getIdentifier("ic_escudo_default_g", "drawable",view.getContext().getPackageName()));

            			img_lance_1.setVisibility(View.VISIBLE);
            			layLance1.setVisibility(View.VISIBLE);
            		}
            		
            		//Imagem Lance 2
            		String img_name_lance_2 = getImgLance2(Integer.parseInt(Id_Tipo.getText().toString()),Integer.parseInt(Id_Selecao.getText().toString()));
            		if(!img_name_lance_2.equals(""))
            		{
	            		if(getResources().getIdentifier(img_name_lance_2, "drawable",view.getContext().getPackageName()) > 0)
	            			img_lance_2.setImageResource(getResources().getIdentifier(img_name_lance_2, "drawable", view.getContext().getPackageName()));
	            		else
	            			img_lance_2.setImageResource(getResources().getIdentifier("ic_escudo_default_g", "drawable",view.getContext().getPackageName()));

            			img_lance_2.setVisibility(View.VISIBLE);
            			layLance2.setVisibility(View.VISIBLE);
            		}
        		    	
        		    return view;
        		}
        	});
        
      // A fresh adapter is built on each call and set below, replacing the grid's previous
      // adapter.
      simple.notifyDataSetChanged();	
      
      gridViewLances.invalidateViews();
      gridViewLances.setAdapter(simple);
    }
  
  /**
   * Maps types 1 to 7 to an icon name, then keeps it for side 1 only for team 1 with a type other
   * than 3, or team 2 with type 3. For example, type 3 for team 2 gives "ic_ball_red" on side 1,
   * while type 3 for team 1 gives "". Any other team or type gives "".
   */
  private String getImgLance1(int id_tipo,int id_Selecao)
  {
	  String img_name_lance = "";
	  
	  if(id_tipo == 1)
		  img_name_lance = "ic_ball_black";
	  else if(id_tipo == 2)
		  img_name_lance = "ic_ball_green";
	  else if(id_tipo == 3)
		  img_name_lance = "ic_ball_red";
	  else if(id_tipo == 4)
		  img_name_lance = "ic_card_yellow";
	  else if(id_tipo == 5)
		  img_name_lance = "ic_card_red";
	  else if(id_tipo == 6)
		  img_name_lance = "ic_sai";
	  else if(id_tipo == 7)
		  img_name_lance = "ic_entra";
	  	  
	  if(checkInArray(id_tipo, new int[] {1,2,3,4,5,6,7}))
	  {
		  if(id_Selecao == 1)
		  {
			  if(id_tipo == 3)
				  img_name_lance = "";
		  }
		  else if(id_Selecao == 2)
		  {
			  if(id_tipo != 3)
				  img_name_lance = "";
		  }
		  else
			  img_name_lance = "";
	  }
	  else
		  img_name_lance = "";
	  	  
	  return img_name_lance;
  }
  
  /**
   * Mirror of getImgLance1 for side 2. It keeps the icon for team 2 with a type other than 3, or
   * team 1 with type 3. For example, type 4 for team 2 gives "ic_card_yellow", and type 4 for team
   * 1 gives "".
   */
  private String getImgLance2(int id_tipo,int id_Selecao)
  {
	  String img_name_lance = "";
	  
	  if(id_tipo == 1)
		  img_name_lance = "ic_ball_black";
	  else if(id_tipo == 2)
		  img_name_lance = "ic_ball_green";
	  else if(id_tipo == 3)
		  img_name_lance = "ic_ball_red";
	  else if(id_tipo == 4)
		  img_name_lance = "ic_card_yellow";
	  else if(id_tipo == 5)
		  img_name_lance = "ic_card_red";
	  else if(id_tipo == 6)
		  img_name_lance = "ic_sai";
	  else if(id_tipo == 7)
		  img_name_lance = "ic_entra";
	  	  
	  if(checkInArray(id_tipo, new int[] {1,2,3,4,5,6,7}))
	  {
		  if(id_Selecao == 2)
		  {
			  if(id_tipo == 3)
				  img_name_lance = "";
		  }
		  else if(id_Selecao == 1)
		  {
			  if(id_tipo != 3)
				  img_name_lance = "";
		  }
		  else
			  img_name_lance = "";
	  }
	  else
		  img_name_lance = "";
	  	  
	  return img_name_lance;
  }
  
  /**
   * Same side rules as getImgLance1, but types 1 to 8 are accepted. A type 8 event for team 1
   * therefore shows its text on side 1 with no icon.
   */
  private String getNameLance1(int id_tipo,int id_Selecao,String Descricao)
  {
	  if(checkInArray(id_tipo, new int[] {1,2,3,4,5,6,7,8}))
	  {
		  if(id_Selecao == 1)
		  {
			  if(id_tipo == 3)
				  Descricao = "";
		  }
		  else if(id_Selecao == 2)
		  {
			  if(id_tipo != 3)
				  Descricao = "";
		  }
		  else
			  Descricao = "";
	  }
	  else
		  Descricao = "";
	  
	  return Descricao;
  }
  
  /**
   * Mirror of getNameLance1 for side 2. It returns the description for team 2 with a type other
   * than 3, or team 1 with type 3, and "" otherwise.
   */
  private String getNameLance2(int id_tipo,int id_Selecao,String Descricao)
  {
	  if(checkInArray(id_tipo, new int[] {1,2,3,4,5,6,7,8}))
	  {
		  if(id_Selecao == 2)
		  {
			  if(id_tipo == 3)
				  Descricao = "";
		  }
		  else if(id_Selecao == 1)
		  {
			  if(id_tipo != 3)
				  Descricao = "";
		  }
		  else
			  Descricao = "";
	  }
	  else
		  Descricao = "";
	  
	  return Descricao;
  }
  
  
  
  /**
   * Returns a phase label for types 12 to 17. Any other type gives an apostrophe followed by the
   * minute, for example type 1 at minute 23 gives "'23".
   */
  private String getTimeLance(int id_tipo,int nr_minuto)
  {
	  //Inicio 1ª Tempo
	  if(id_tipo == 12)
		  return getResources().getString(R.string.txt_time_game_start);
	  else
		  //Inicio 2ª Tempo
		  if(id_tipo == 13)
			  return getResources().getString(R.string.txt_time_game_start_2);
		  else
			  //Inicio Tempo Extra
			  if(id_tipo == 14)
				  return getResources().getString(R.string.txt_time_game_extra);
			  else
				  //Inicio 2ª Tempo Extra
				  if(id_tipo == 15)
					  return getResources().getString(R.string.txt_time_game_extra_2);
				  else
					  //Inicio Penalti
			  		  if(id_tipo == 16)
					  		return getResources().getString(R.string.txt_time_game_penalty);
			  		  else
			  			 //Final Jogo
				  		  if(id_tipo == 17)
						  		return getResources().getString(R.string.txt_time_game_final);
				  		  else
				  			  return "'" + Integer.toString(nr_minuto);
  }
  
  /**
   * Linear scan that stops at the first match. An empty array gives false.
   */
  private static boolean checkInArray(int value, final int[] values)
  {
      boolean check = false;
      for(int element: values)
      {
          if(element == value)
          {
              check = true;
              break;
          }
      }

      return check;
  }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.game_goal, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		// The settings item is consumed with no action.
		if (id == R.id.action_settings)
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Returning true marks the menu key as handled here, so the default key handling never
	    // sees it.
	    if ((keyCode == KeyEvent.KEYCODE_MENU)) {	
	        return true;
	    }

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Starts one background fetch for the championship and game pair. On a usable reply it redraws
	 * the grid and stores the reply.
	 */
	private void ServiceResultadoGoals(Context ctx, int id_campeonato,int id_jogo,String result_data)
	{
		// Final copies are needed because the anonymous task reads them after this method returns.
		final Context context = ctx;	
		final int in_campeonato = id_campeonato;
		final int in_jogo = id_jogo;
		
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>()
		{
			// Joins the reply's lines with no separator, so line breaks in the reply are dropped.
			// The stream is closed after reading.
			public String convertStreamToString(InputStream is)
					throws Exception
			{
				BufferedReader reader = new BufferedReader(
						(new InputStreamReader(is)));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null)
				{
					sb.append(line);
				}
				is.close();
				return sb.toString();
			}

			// Connect timeout is 14 s and read timeout is 15 s. The whole body is read as a string
			// and wrapped as UTF-8 bytes. A connect timeout yields an empty stream, and a reply
			// with no entity yields null.
			private InputStream OpenHttpConnection(String getURL)
					throws IOException, URISyntaxException
			{
				InputStream inputStream = null;

				try
				{
					HttpGet httpGet = new HttpGet(getURL);
					HttpParams httpParameters = new BasicHttpParams();
					HttpConnectionParams.setConnectionTimeout(httpParameters,14000);
					HttpConnectionParams.setSoTimeout(httpParameters,15000);
					DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity resEntityGet = response.getEntity();

					if (resEntityGet != null)
					{
						String response_text = EntityUtils
								.toString(resEntityGet);// Get the response data

						inputStream = new ByteArrayInputStream(response_text.getBytes("UTF-8"));
					}
				}
				catch (ConnectTimeoutException cte)
				{
					inputStream = new ByteArrayInputStream("".getBytes("UTF-8"));
				}

				return inputStream;
			}

			// Any failure, including a null stream rejected while reading or a read timeout, ends
			// as an empty result rather than an exception.
			protected String doInBackground(String... params)
			{
				String url = params[0];
				String result = "";
				try
				{
					InputStream inputStream = OpenHttpConnection(url);

					result = convertStreamToString(inputStream);
					
				}
				catch (Exception e)
				{
					result = "";
				}

				return result;

			}

			protected void onPostExecute(String result)
			{
				// An empty reply or one Utils.hasErroPage flags leaves the screen and the stored
				// data as they are.
				if(result.equals("") || Utils.hasErroPage(result) == true)
				{	
					//Mensagem de Erro
				}
				else
				{	
					ShowList(result);
					setMensagemLances(context,result,in_jogo);
					loader.setVisibility(View.GONE);
				}
			}
		};

		// The key is the championship id, "_" and the game id, for example 5 and 12 give "5_12".
		// Utils.getUrl turns it into the request URL.
		task.execute(Utils.getUrl(context, Integer.toString(in_campeonato) + "_" + in_jogo));
	}
	
	/**
	 * Keeps one stored message per game, titled with the app number, "_" and the game id, for
	 * example "3_12".
	 */
	private static void setMensagemLances(Context context,String content, int id_jogo)
	{
		MensagensScript rMensagem = new MensagensScript(context);
		Mensagens mensagem = rMensagem.findByTitulo(Integer.parseInt(Utils.getDefaultAppNumber(context)),Utils.getDefaultAppNumber(context) + "_" + Integer.toString(id_jogo));
		
		if(mensagem != null)
		{				
			// An existing message is rewritten only for non-blank content that is not an error
			// page and differs from what is stored. The update marks atualizado as 1.
			if(Utils.hasErroPage(content) == false && !content.trim().equals("") && !mensagem.descricao.equals(content))
			{	
				mensagem.descricao = content;		
				mensagem.atualizado = 1;
				
				rMensagem.save(mensagem,Integer.parseInt(Utils.getDefaultAppNumber(context)));
			}	
		}
		else
		{
			// A first-time record is saved with the content as given, and atualizado is set to 1.
			mensagem = new Mensagens();
			
			mensagem.campeonato = Integer.parseInt(Utils.getDefaultAppNumber(context));
			mensagem.titulo = Utils.getDefaultAppNumber(context) + "_" + Integer.toString(id_jogo);			
			mensagem.descricao = content;	
			mensagem.atualizado = 1;
			
			rMensagem.save(mensagem,Integer.parseInt(Utils.getDefaultAppNumber(context)));
		}
	}
	
	@Override
	public void onBackPressed()
	{
	    super.onBackPressed();
	    
	    // Clearing the flag makes later timer ticks skip the fetch and stops ShowList from
	    // updating the header score.
	    Utils.GameRefresh = false;
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Ends the 25 s repeat chain with the screen, also when it is recreated on rotation.
		mHandler.removeCallbacks(m_Runnable);
	}
}
