/*
 * Two independent flags, each false until a caller sets it, with one getter and one setter apiece
 * and no rule linking them.
 */
package br.ufsc.ine5417.jogo;

/**
 * Holds whether this copy is connected to the Netgames server and whether a match is running.
 */
public class ControleConexao {
	protected boolean conectado;
	protected boolean partidaAndamento;

	public boolean estaConectado() {
		return conectado;
	}

	public void definirConectado(boolean conectado) {
		this.conectado = conectado;
	}

	public boolean informarPartidaAndamento() {
		return partidaAndamento;
	}

	public void definirPartidaAndamento(boolean partidaAndamento) {
		this.partidaAndamento = partidaAndamento;
	}
}
