/*
 * Connects the Swing interface and the board to the network actor. It forwards connect,
 * disconnect, start and move requests to the network actor and returns that actor's message text
 * to the caller. Connection and match-running flags are kept in a ControleConexao, and a counter
 * of start notifications decides when the board begins play.
 */
package br.ufsc.ine5417.gui;

import br.ufsc.ine5417.jogo.ControleConexao;
import br.ufsc.ine5417.jogo.Play;
import br.ufsc.ine5417.jogo.Tabuleiro;
import br.ufsc.ine5417.rede.AtorNetgames;

public class AtorJogador {
	protected AtorNetgames ngServer = new AtorNetgames(this);   //NOSONAR
	protected ControleConexao controleConex;
	protected InterfaceJogo interfaceJogo;
	protected Tabuleiro table;
	protected String nomeJogador;
	/**
	 * Counts calls to tratarIniciarPartida. It is reset to 0 by a successful disconnect or a lost
	 * connection.
	 */
	protected int jogadoresConectados;

	public AtorJogador(InterfaceJogo interfaceJog, Tabuleiro table) {
		this.interfaceJogo = interfaceJog;
		this.table = table;
		this.controleConex = new ControleConexao();
		this.jogadoresConectados = 0;
	}

	public String conectar(String servidor, String nomeJogador) {

		String mensagem = "Tentativa de conexão com conexão previamente estabelecida";

		// The name is stored before the connection check. A repeat call while already connected
		// therefore still replaces the name that iniciarPartida and tratarIniciarPartida later
		// use.
		this.nomeJogador = nomeJogador;

		boolean conectado = this.controleConex.estaConectado();
		if (!conectado) {
			mensagem = this.ngServer.conectar(servidor, nomeJogador);
			// The connected flag is set from an exact match on the server's success text, so any
			// other reply leaves it false.
			if (mensagem.equals("Sucesso: conectado a Netgames Server")) {
				this.controleConex.definirConectado(true);
			} else {
				this.controleConex.definirConectado(false);
			}
		}

		return mensagem;
	}

	public String desconectar() {
		String mensagem = "Tentativa de desconexao sem conexao previamente estabelecida";

		boolean conectado = this.controleConex.estaConectado();
		if (conectado) {
			mensagem = ngServer.desconectar();
			if (mensagem.equals("Sucesso: desconectado de Netgames Server")) {
				this.jogadoresConectados = 0;
				this.controleConex.definirConectado(false);
				this.controleConex.definirPartidaAndamento(false);
			}
		}

		return mensagem;
	}

	public String iniciarPartida() {
		String mensagem = "Servidor não conectado";

		boolean conectado = this.controleConex.estaConectado();
		boolean partidaAndamento = this.controleConex.informarPartidaAndamento();

		// The match is marked running only when the server took the start request.
		if (partidaAndamento == false && conectado == true) {
			// The local player is created before the request is sent, whether or not the server
			// accepts it.
			this.table.criarJogadorLocal(this.nomeJogador);
			mensagem = this.ngServer.iniciarPartida();
			this.controleConex.definirPartidaAndamento(mensagem.equals("Pedido de início de partida enviado"));
		}

		// This uses the flag read before the start attempt, so a match flagged as running on entry
		// always gets this reply.
		if (partidaAndamento == true) {
			mensagem = "Voce já está em uma partida";
		}

		return mensagem;
	}

	public void tratarIniciarPartida(Integer posicao) {
		String idJogador = this.ngServer.informarNomeAdversario(this.nomeJogador);
		this.table.criarJogadorRemoto(idJogador);
		this.jogadoresConectados++;
		// The game starts only when the count reaches exactly 2. A third notification does not
		// start it again.
		if (jogadoresConectados == 2) {
			this.table.startGame();
		}
	}

	public String sairJogo() {
		String mensagem = "Tem certeza que deseja sair do jogo?";
		return mensagem;
	}

	public void enviarJogada(Play nextPlay) {
		this.ngServer.enviarJogada(nextPlay);
	}

	public void receberJogada(Play lance) {
		this.table.remoteMove(lance);
	}

	/**
	 * Clears the same state as a successful desconectar, and also ends the match on the board.
	 */
	public void tratarConexaoPerdida() {
		this.interfaceJogo.warnOpponentDisconnected();
		this.table.terminarPartida();
		this.jogadoresConectados = 0;
		this.controleConex.definirConectado(false);
		this.controleConex.definirPartidaAndamento(false);
	}
}
