/*
 * One row of MensagensScript's mensagens table, one field per column.
 */
package br.solnomex.firula.banco.structure;

public class Mensagens
{
	public long id;
	public int campeonato;
	public String titulo;
	public String descricao;
	public int atualizado;
}
