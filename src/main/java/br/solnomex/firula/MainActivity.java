/*
 * Shows the main layout and passes its layVideo view to VideoContent.loadData, which builds the
 * video list in it.
 */
package br.solnomex.firula;

import android.app.Activity;
import android.os.Bundle;

import br.solnomex.firula.content.VideoContent;

public class MainActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		VideoContent.loadData(findViewById(R.id.layVideo));
	}
}
