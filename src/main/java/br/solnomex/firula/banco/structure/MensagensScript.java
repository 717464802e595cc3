/*
 * Stores Mensagens rows in the mensagens table of firula.db. findByTitulo reads one row by
 * campeonato and titulo, or gives null when none matches. save writes a row back, inserting it
 * when its id is 0 and updating it by _id otherwise. Both methods close the helper before
 * returning, so no connection stays open between calls.
 */
package br.solnomex.firula.banco.structure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Cache local das mensagens (lances de cada jogo), uma linha por campeonato e título.
 */
public class MensagensScript extends SQLiteOpenHelper
{
	/**
	 * No unique key covers campeonato and titulo, so one row per pair holds only while save gets
	 * back the Mensagens, with its id, that findByTitulo returned.
	 */
	private static final String SCRIPT_DATABASE_CREATE = "create table mensagens (_id integer primary key autoincrement, campeonato integer not null, titulo text not null, descricao text, atualizado integer not null);";

	public MensagensScript(Context context)
	{
		super(context, "firula.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL(SCRIPT_DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public Mensagens findByTitulo(int campeonato, String titulo)
	{
		// Columns are read by index below, so this projection order and the getters must stay in
		// step.
		Cursor c = getReadableDatabase().query("mensagens", new String[] { "_id", "campeonato", "titulo", "descricao", "atualizado" },
				"campeonato = ? and titulo = ?", new String[] { Integer.toString(campeonato), titulo }, null, null, null);
		Mensagens mensagem = null;
		if (c.moveToFirst())
		{
			mensagem = new Mensagens();
			mensagem.id = c.getLong(0);
			mensagem.campeonato = c.getInt(1);
			mensagem.titulo = c.getString(2);
			mensagem.descricao = c.getString(3);
			mensagem.atualizado = c.getInt(4);
		}
		c.close();
		close();
		return mensagem;
	}

	// Insere a mensagem nova ou atualiza a que foi encontrada (id já definido).
	public void save(Mensagens mensagem, int campeonato)
	{
		// The campeonato argument is stored, not mensagem.campeonato, which save never reads.
		ContentValues values = new ContentValues();
		values.put("campeonato", campeonato);
		values.put("titulo", mensagem.titulo);
		values.put("descricao", mensagem.descricao);
		values.put("atualizado", mensagem.atualizado);

		SQLiteDatabase db = getWritableDatabase();
		// SQLite autoincrement ids start at 1, so 0 means never stored; the new id is kept in
		// mensagem.id, so a later save of the same object updates that row.
		if (mensagem.id != 0)
			db.update("mensagens", values, "_id = ?", new String[] { Long.toString(mensagem.id) });
		else
			mensagem.id = db.insert("mensagens", null, values);
		close();
	}
}
