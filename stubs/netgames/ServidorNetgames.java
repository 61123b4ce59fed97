/*
 * Stand-in for the Netgames server: a small replacement written for this game, not the real
 * server. Start it once; every copy of the game connects to it through Proxy.
 */
package netgames;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class ServidorNetgames {
	/**
	 * The connected players, in connection order.
	 */
	private final List<Conexao> jogadores = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		ServerSocket servidor = new ServerSocket(Proxy.PORTA);
		System.out.println("Servidor Netgames (stand-in) na porta " + Proxy.PORTA);
		new ServidorNetgames().atender(servidor);
	}

	/**
	 * Serves each player that connects, until the socket is closed.
	 */
	public void atender(ServerSocket servidor) throws IOException {
		while (true) {
			Socket socket = servidor.accept();
			new Thread(() -> atenderJogador(socket), "netgames-jogador").start();
		}
	}

	private void atenderJogador(Socket socket) {
		Conexao conexao = null;
		try {
			ObjectOutputStream saida = new ObjectOutputStream(socket.getOutputStream());
			saida.flush();
			ObjectInputStream entrada = new ObjectInputStream(socket.getInputStream());
			conexao = new Conexao(socket, saida, (String) entrada.readObject());
			synchronized (this) {
				jogadores.add(conexao);
				saida.writeBoolean(true);
				saida.flush();
			}
			while (true) {
				Object mensagem = entrada.readObject();
				synchronized (this) {
					if (mensagem instanceof byte[]) {
						// a move goes to every other player
						for (Conexao outro : jogadores) {
							if (outro != conexao) {
								outro.enviar(mensagem);
							}
						}
					} else {
						// a start request: each player learns its position and everyone's names
						String[] nomes = jogadores.stream().map(jogador -> jogador.nome).toArray(String[]::new);
						for (int i = 0; i < jogadores.size(); i++) {
							jogadores.get(i).enviar(i + 1, nomes);
						}
					}
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			synchronized (this) {
				// the match is over for everyone when a registered player leaves
				if (jogadores.remove(conexao)) {
					jogadores.forEach(Conexao::fechar);
					jogadores.clear();
				}
			}
			fechar(socket);
		}
	}

	private static void fechar(Socket socket) {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	private static class Conexao {
		private final Socket socket;
		private final ObjectOutputStream saida;
		private final String nome;

		Conexao(Socket socket, ObjectOutputStream saida, String nome) {
			this.socket = socket;
			this.saida = saida;
			this.nome = nome;
		}

		void enviar(Object... mensagens) {
			try {
				for (Object mensagem : mensagens) {
					saida.writeObject(mensagem);
				}
				saida.flush();
			} catch (IOException e) {
				// this player's own thread sees the broken connection and ends the match
				fechar();
			}
		}

		void fechar() {
			ServidorNetgames.fechar(socket);
		}
	}
}
