/*
 * Checks ranking and insertion on table 2 of a fresh Leaderboard, which holds five entries.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LeaderboardTest {
    @Test
    public void aScoreRanksAboveTheFirstItBeatsAndPushesTheRestDown() {
        Leaderboard board = new Leaderboard();
        int third = board.getScore(2, 2);
        int last = board.getScore(2, 4);
        assertEquals(0, board.findRank(2, board.getScore(2, 0) + 1));
        // A score equal to the third entry ranks at index 3, below it, and the last entry's score
        // gets no rank (-1).
        assertEquals("a tie ranks below", 3, board.findRank(2, third));
        assertEquals(-1, board.findRank(2, last));
        String fourth = board.getName(2, 3);
        board.insert(2, third + 1, "PLAYER");
        assertEquals("PLAYER", board.getName(2, 2));
        assertEquals(third, board.getScore(2, 3));
        assertEquals(fourth, board.getName(2, 4));
        assertEquals(5, board.getCount(2));
        // A score that only ties the last gets no place, so the table stays as it was.
        board.insert(2, last, "LATE");
        assertEquals(fourth, board.getName(2, 4));
    }
}
