/*
 * Outgoing requests from AtorJogador become calls on a Proxy built with this object as its
 * listener, and any IOException is turned into a returned status string, or a stderr line for
 * moves, so callers never see an exception. Incoming events take the other path: each is queued
 * for the Swing event thread and only then handed to AtorJogador.
 */
package br.ufsc.ine5417.rede;

import br.ufsc.ine5417.gui.AtorJogador;
import br.ufsc.ine5417.jogo.Play;

import java.io.IOException;
import java.util.Objects;

import javax.swing.SwingUtilities;

import netgames.Jogada;
import netgames.OuvinteProxy;
import netgames.Proxy;

/**
 * The game's side of the Netgames server: passes AtorJogador's requests to the server, and what
 * the server tells back to AtorJogador on the Swing event thread.
 */
public class AtorNetgames implements OuvinteProxy {
	protected AtorJogador atorJogador;
	protected Proxy proxy;

	public AtorNetgames(AtorJogador atorJogador) {
		this.atorJogador = atorJogador;
		this.proxy = new Proxy(this);
	}

	public String conectar(String servidor, String nome) {
		try {
			proxy.conectar(servidor, nome);
			return "Sucesso: conectado a Netgames Server";
		} catch (IOException e) {
			return "Falha: não foi possível conectar a " + servidor;
		}
	}

	public String desconectar() {
		try {
			proxy.desconectar();
			return "Sucesso: desconectado de Netgames Server";
		} catch (IOException e) {
			return "Falha ao desconectar de Netgames Server";
		}
	}

	public String iniciarPartida() {
		try {
			proxy.iniciarPartida();
			return "Pedido de início de partida enviado";
		} catch (IOException e) {
			return "Falha ao pedir início de partida";
		}
	}

	/**
	 * Returns the first name in the proxy's list that differs from nomeJogador, so names [ana,
	 * bia] and bia give ana; null when no other name is there, including when both players share
	 * one name.
	 */
	public String informarNomeAdversario(String nomeJogador) {
		for (String nome : proxy.obterNomeJogadores()) {
			if (!Objects.equals(nome, nomeJogador)) {
				return nome;
			}
		}
		return null;
	}

	public void enviarJogada(Play jogada) {
		try {
			proxy.enviarJogada(jogada);
		} catch (IOException e) {
			System.err.println("Falha ao enviar jogada: " + e.getMessage());
		}
	}

	/**
	 * The callback is queued rather than run here, so AtorJogador's handler runs on the Swing
	 * event thread after this method returns.
	 */
	@Override
	public void tratarIniciarPartida(Integer posicao) {
		SwingUtilities.invokeLater(() -> atorJogador.tratarIniciarPartida(posicao));
	}

	@Override
	public void receberJogada(Jogada jogada) {
		SwingUtilities.invokeLater(() -> atorJogador.receberJogada((Play) jogada));
	}

	@Override
	public void tratarConexaoPerdida() {
		SwingUtilities.invokeLater(atorJogador::tratarConexaoPerdida);
	}
}
