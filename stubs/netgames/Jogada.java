/*
 * Stand-in for the Netgames client library: a small replacement written for this game, not the
 * real library. A move that one copy of the game sends to the others.
 */
package netgames;

import java.io.Serializable;

public interface Jogada extends Serializable {
}
