/*
 * Runs two game windows in one JVM against a ServidorNetgames on Proxy.PORTA, driving them by
 * board clicks on the Swing event thread and checking the pieces, scores and warnings each window
 * records instead of showing them. A test that plays first calls iniciarPartida, which makes
 * branco connect and ask first so it plays WHITE; jogar then sends each move and waits until the
 * other copy shows it. After every test both copies disconnect, and the server is closed and its
 * thread joined so the next test can bind the same port.
 */
package br.ufsc.ine5417.jogo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.ufsc.ine5417.gui.AtorJogador;
import br.ufsc.ine5417.gui.InterfaceJogo;
import br.ufsc.ine5417.gui.PaintablePiece;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import netgames.Proxy;
import netgames.ServidorNetgames;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Two copies of the game, joined as InterfaceJogo joins them, play over the stand-in server.
 */
class PartidaTest {
	/**
	 * A match that ends with BLACK's life at 0; WHITE moves first, then they alternate.
	 */
	private static final int[][] PARTIDA = { { 1, 2, 0, 3 }, { 6, 5, 5, 4 }, { 3, 2, 2, 3 }, { 5, 4, 4, 3 },
			{ 5, 2, 3, 4 }, { 4, 5, 5, 4 }, { 4, 1, 3, 2 }, { 2, 5, 4, 3 }, { 5, 0, 4, 1 }, { 5, 6, 4, 5 },
			{ 7, 2, 6, 3 }, { 5, 4, 7, 2 }, { 3, 2, 5, 4 }, { 7, 2, 5, 0 }, { 0, 1, 1, 2 }, { 4, 5, 6, 3 },
			{ 4, 1, 3, 2 }, { 5, 0, 4, 1 }, { 3, 0, 5, 2 }, { 7, 6, 6, 5 }, { 5, 2, 7, 4 }, { 3, 6, 2, 5 },
			{ 7, 4, 5, 6 } };

	private ServerSocket servidor;
	private Thread atendimento;
	/**
	 * JUnit builds a fresh instance for each test, so every test gets two new windows; their
	 * colors come from the order set in iniciarPartida.
	 */
	private final Copia branco = new Copia();
	private final Copia preto = new Copia();

	@BeforeEach
	void iniciarServidor() throws Exception {
		// A fixed port means the previous test's listener must be fully gone, which fecharServidor
		// waits for; a port still bound would make this constructor throw.
		servidor = new ServerSocket(Proxy.PORTA);
		atendimento = new Thread(() -> {
			try {
				new ServidorNetgames().atender(servidor);
			} catch (Exception e) {
				// the socket was closed at the end of the test
			}
		});
		atendimento.setDaemon(true);
		atendimento.start();
	}

	@AfterEach
	void encerrar() throws Exception {
		naTela(() -> {
			branco.atorJogador.desconectar();
			preto.atorJogador.desconectar();
		});
		// In conectaUmaVezEFalhaSemServidor the server is already closed by now; closing it again
		// does nothing and joining the ended thread returns at once.
		fecharServidor();
	}

	/**
	 * The port stays open until the thread blocked in accept has left it, so wait for that thread.
	 */
	private void fecharServidor() throws Exception {
		servidor.close();
		atendimento.join();
	}

	@Test
	void conectaUmaVezEFalhaSemServidor() throws Exception {
		assertEquals("Sucesso: conectado a Netgames Server", branco.atorJogador.conectar("localhost", "ana"));
		assertEquals("Tentativa de conexão com conexão previamente estabelecida",
				branco.atorJogador.conectar("localhost", "ana"));
		assertEquals("Sucesso: desconectado de Netgames Server", branco.atorJogador.desconectar());
		assertEquals("Tentativa de desconexao sem conexao previamente estabelecida", branco.atorJogador.desconectar());

		fecharServidor();
		// With no listener on the port the connection attempt fails, so the copy stays
		// disconnected and cannot ask for a match.
		assertTrue(branco.atorJogador.conectar("localhost", "ana").startsWith("Falha"));
		assertEquals("Servidor não conectado", branco.atorJogador.iniciarPartida());
	}

	@Test
	void jogadasPassamDeUmaCopiaAOutra() throws Exception {
		iniciarPartida();
		assertEquals(Color.WHITE, branco.table.localPlayer.getColor());
		assertEquals(Color.BLACK, branco.table.remotePlayer.getColor());
		assertEquals(Color.BLACK, preto.table.localPlayer.getColor());
		assertEquals(Color.WHITE, preto.table.remotePlayer.getColor());
		// choosing it again keeps each player's color
		assertEquals("Voce já está em uma partida", branco.atorJogador.iniciarPartida());
		assertEquals(Color.WHITE, branco.table.localPlayer.getColor());

		// BLACK's try comes before any WHITE move, so it is out of turn.
		naTela(() -> {
			preto.table.processClick(6, 5);
			preto.table.processClick(5, 4);
			// not a diagonal: nothing changes and WHITE keeps the turn
			branco.table.processClick(1, 2);
			branco.table.processClick(1, 3);
		});
		assertEquals(List.of("warnNotTurn"), preto.avisos);
		assertNotNull(branco.peca(1, 2));
		assertNull(branco.peca(1, 3));

		jogar(branco, preto, PARTIDA[0]);
		jogar(preto, branco, PARTIDA[1]);
		assertTrue(branco.avisos.isEmpty());
	}

	@Test
	void capturaTiraOExcessoDaVidaEPromove() throws Exception {
		iniciarPartida();
		// Moves 0 to 2 leave BLACK to play, with its piece from move 1 standing at (5,4).
		jogarPartida(0, 3);
		// BLACK may not go back toward its own side
		naTela(() -> {
			preto.table.processClick(5, 4);
			preto.table.processClick(6, 5);
		});
		// The backward move is refused, so (6,5) stays empty and the piece is still at (5,4) for
		// PARTIDA[3].
		assertNull(preto.peca(6, 5));
		jogar(preto, branco, PARTIDA[3]);

		// WHITE's 2 jumps BLACK's 1 at (4,3): the piece dies and BLACK loses the 1 left over
		jogar(branco, preto, PARTIDA[4]);
		assertNull(preto.peca(4, 3));
		// Both sides start at 23, as iniciarPartida checks, so BLACK drops to 22 and WHITE keeps
		// 23.
		assertEquals(22, preto.vidaPretas);
		assertEquals(23, preto.vidaBrancas);

		// Indices keep the turn parity: 5 is odd, so BLACK resumes after WHITE's move 4, and the
		// last move played, 13, is BLACK's jump from (7,2) to (5,0).
		jogarPartida(5, 14);
		// BLACK's 2 reached row 0 and doubled
		assertEquals("4", branco.peca(5, 0).getImage().getText());
		assertEquals("4", preto.peca(5, 0).getImage().getText());
	}

	@Test
	void fimDaPartidaAvisaOsDoisJogadores() throws Exception {
		iniciarPartida();
		// The last move, index 22, is even and so WHITE's; preto's warning is awaited because it
		// arrives with that move through the server.
		jogarPartida(0, PARTIDA.length);
		esperar(() -> !preto.avisos.isEmpty());
		assertEquals(List.of("warnVictory"), branco.avisos);
		assertEquals(List.of("warnLost"), preto.avisos);

		naTela(() -> {
			preto.table.processClick(2, 5);
			preto.table.processClick(1, 4);
		});
		assertEquals(List.of("warnLost", "warnNotRunning"), preto.avisos);
	}

	@Test
	void saidaDoOponenteAvisaALimpaOTabuleiro() throws Exception {
		iniciarPartida();
		// Closing bia's connection makes the server drop and close every player, which reaches
		// branco as a lost connection.
		naTela(() -> assertEquals("Sucesso: desconectado de Netgames Server", preto.atorJogador.desconectar()));
		esperar(() -> !branco.avisos.isEmpty());
		assertEquals(List.of("warnOpponentDisconnected"), branco.avisos);
		// The lost connection clears branco's board, while preto, which left on its own, gets no
		// warning.
		assertEquals(0, branco.pecas.length);
		assertTrue(preto.avisos.isEmpty());
		assertEquals("Sucesso: conectado a Netgames Server", branco.atorJogador.conectar("localhost", "ana"));
	}

	/**
	 * Both connect; WHITE chooses Iniciar partida first, then BLACK, once WHITE's start reached it.
	 */
	private void iniciarPartida() throws Exception {
		assertEquals("Sucesso: conectado a Netgames Server", branco.atorJogador.conectar("localhost", "ana"));
		assertEquals("Sucesso: conectado a Netgames Server", preto.atorJogador.conectar("localhost", "bia"));
		naTela(() -> branco.atorJogador.iniciarPartida());
		// Branco's request already makes the server send every connected player its position, by
		// connection order ana 1 and bia 2; this waits until that start has reached preto before
		// preto asks too.
		esperar(() -> preto.table.remotePlayer != null);
		naTela(() -> preto.atorJogador.iniciarPartida());
		esperar(() -> branco.pecas.length == 24 && preto.pecas.length == 24);
		assertEquals(23, branco.vidaBrancas);
		assertEquals(23, preto.vidaPretas);
	}

	/**
	 * Clicks the origin and the destination on one copy and waits for the move on the other.
	 */
	private static void jogar(Copia jogador, Copia oponente, int[] jogada) throws Exception {
		naTela(() -> {
			jogador.table.processClick(jogada[0], jogada[1]);
			jogador.table.processClick(jogada[2], jogada[3]);
		});
		// The mover's own board is checked without waiting; the opponent's is polled until the
		// destination is filled and the origin empty.
		assertNotNull(jogador.peca(jogada[2], jogada[3]));
		esperar(() -> oponente.peca(jogada[2], jogada[3]) != null && oponente.peca(jogada[0], jogada[1]) == null);
	}

	/**
	 * Plays PARTIDA's moves from de up to ate, each by the side whose turn it is: WHITE on even moves.
	 */
	private void jogarPartida(int de, int ate) throws Exception {
		for (int i = de; i < ate; i++) {
			jogar(i % 2 == 0 ? branco : preto, i % 2 == 0 ? preto : branco, PARTIDA[i]);
		}
	}

	private static void naTela(Runnable acao) throws Exception {
		SwingUtilities.invokeAndWait(acao);
	}

	/**
	 * Checks the condition on the Swing event thread, where the server's calls back run.
	 */
	private static void esperar(BooleanSupplier condicao) throws Exception {
		// Polls up to 250 times, 20 ms apart, giving up after about 5 seconds, when the assertion
		// fails.
		AtomicBoolean atendida = new AtomicBoolean();
		for (int i = 0; i < 250 && !atendida.get(); i++) {
			Thread.sleep(20);
			naTela(() -> atendida.set(condicao.getAsBoolean()));
		}
		assertTrue(atendida.get());
	}

	/**
	 * The window with its dialogs and drawing replaced by records of what it would show.
	 */
	private static class Copia extends InterfaceJogo {
		final List<String> avisos = new ArrayList<>();
		PaintablePiece[] pecas = new PaintablePiece[0];
		int vidaPretas;
		int vidaBrancas;
		/**
		 * These run after InterfaceJogo's constructor and read its private fields by reflection; a
		 * renamed field makes campo throw IllegalStateException when the copy is built.
		 */
		final Tabuleiro table = campo("table");
		final AtorJogador atorJogador = campo("atorJogador");

		/**
		 * Linear search over the last array shown; null when no piece stands on (x, y).
		 */
		PaintablePiece peca(int x, int y) {
			for (PaintablePiece peca : pecas) {
				if (peca.getHorizontalPosition() == x && peca.getVerticalPosition() == y) {
					return peca;
				}
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		private <T> T campo(String nome) {
			try {
				Field campo = InterfaceJogo.class.getDeclaredField(nome);
				campo.setAccessible(true);
				return (T) campo.get(this);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		public void updatePieces(PaintablePiece[] updatedPieces) {
			pecas = updatedPieces;
		}

		@Override
		public void updateScoreboard(int blackLifePoints, int whiteLifePoints) {
			vidaPretas = blackLifePoints;
			vidaBrancas = whiteLifePoints;
		}

		@Override
		public void warnNotTurn() {
			avisos.add("warnNotTurn");
		}

		@Override
		public void warnNotRunning() {
			avisos.add("warnNotRunning");
		}

		@Override
		public void warnVictory() {
			avisos.add("warnVictory");
		}

		@Override
		public void warnLost() {
			avisos.add("warnLost");
		}

		@Override
		public void warnOpponentDisconnected() {
			avisos.add("warnOpponentDisconnected");
		}
	}
}
