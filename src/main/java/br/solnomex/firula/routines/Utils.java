/*
 * Static helpers for the screens: the app number and the results service address from string
 * resources, a test for an error page in a results reply, a network check, and the GameRefresh
 * flag.
 */
package br.solnomex.firula.routines;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import br.solnomex.firula.R;

public class Utils
{
	// Ligado enquanto a tela do jogo deve se atualizar; onBackPressed desliga.
	public static boolean GameRefresh = false;

	public static String getDefaultAppNumber(Context context)
	{
		return context.getResources().getString(R.string.app_number);
	}

	// O serviço responde linhas separadas por '#' e ';'; uma página HTML é uma resposta de erro.
	public static boolean hasErroPage(String result)
	{
		// Case is folded first, so "<HTML" counts as well as "<html".
		return result.toLowerCase().contains("<html");
	}

	// A chave é campeonato e jogo unidos por '_', por exemplo "3_17".
	public static String getUrl(Context context, String key)
	{
		return context.getResources().getString(R.string.url_resultados) + key;
	}

	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// No active network gives null info, which counts as unavailable, and so does a network
		// that is not yet connected.
		return info != null && info.isConnected();
	}
}
