/*
 * Stand-in for the Netgames client library: a small replacement written for this game, not the
 * real library. What the server tells a connected copy of the game; Proxy calls it from its own
 * thread.
 */
package netgames;

public interface OuvinteProxy {
	void tratarIniciarPartida(Integer posicao);

	void receberJogada(Jogada jogada);

	/**
	 * The connection broke or the server closed it; not called after the copy's own desconectar.
	 */
	void tratarConexaoPerdida();
}
