/*
 * Holds a process name and three integer memory totals (private dirty, PSS, shared dirty), all
 * given at construction and exposed only through getters.
 */
package br.ralvaro.simet.measuresystemcommonsjava.data;

public class ProcessoEmExecucao
{
	String nome;
	int totalPrivateDirty;
	int totalPss;
	int totalSharedDirty;

	public ProcessoEmExecucao(String nome, int totalPrivateDirty, int totalPss, int totalSharedDirty)
	{
		this.nome = nome;
		this.totalPrivateDirty = totalPrivateDirty;
		this.totalPss = totalPss;
		this.totalSharedDirty = totalSharedDirty;
	}

	public String getNome()
	{
		return nome;
	}

	public int getTotalPrivateDirty()
	{
		return totalPrivateDirty;
	}

	public int getTotalPss()
	{
		return totalPss;
	}

	public int getTotalSharedDirty()
	{
		return totalSharedDirty;
	}

}
