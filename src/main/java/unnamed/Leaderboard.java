/*
 * Holds three high-score tables of five places each, seeded with default names and descending
 * scores. findRank and insert keep each table sorted from best down. write and read serialize
 * every entry in the same table-then-place order, so a stream written by one is read back by the
 * other.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Leaderboard — three tables of five names and scores, best first:
 * 0 BIGGEST CATCH and 1 BIGGEST FISH in ounces, 2 ARCADE MODE (the score, its last digit the level).
 */
public final class Leaderboard {
    private static final int tableSize = 5;

    private final String[][] names = new String[3][tableSize];
    private final int[][] scores = {
            {480, 400, 320, 240, 160},
            {192, 144, 112, 80, 48},
            {5005, 3004, 1503, 752, 251}};

    public Leaderboard() {
        String[] anglers = {"KEMPY", "HANK", "DOT", "RUSTY", "LOU"};
        for (int table = 0; table < 3; table++) {
            System.arraycopy(anglers, 0, names[table], 0, tableSize);
        }
    }

    public final int getCount(int table) {
        // Every table has five places, so the table argument is not used.
        return tableSize;
    }

    public final int getScore(int table, int index) {
        return scores[table][index];
    }

    public final String getName(int table, int index) {
        return names[table][index];
    }

    // the place the score would take, -1 when it does not beat the last one
    public final int findRank(int table, int score) {
        for (int i = 0; i < tableSize; i++) {
            // Only a strictly greater score takes a place, so a tie goes below the old entry. In
            // table 0, a score of 300 passes 240 first and gets place 3.
            if (score > scores[table][i]) {
                return i;
            }
        }
        return -1;
    }

    public final void insert(int table, int score, String name) {
        int rank = findRank(table, score);
        if (rank == -1) {
            return;
        }
        // Entries shift down from the bottom, and the fifth one drops out.
        for (int i = tableSize - 1; i > rank; i--) {
            scores[table][i] = scores[table][i - 1];
            names[table][i] = names[table][i - 1];
        }
        scores[table][rank] = score;
        names[table][rank] = name;
    }

    public final void write(DataOutputStream out) throws IOException {
        for (int table = 0; table < 3; table++) {
            for (int i = 0; i < tableSize; i++) {
                out.writeUTF(names[table][i]);
                out.writeInt(scores[table][i]);
            }
        }
    }

    public final void read(DataInputStream in) throws IOException {
        for (int table = 0; table < 3; table++) {
            for (int i = 0; i < tableSize; i++) {
                // Overwrites the defaults; the stream must follow the layout write produces.
                names[table][i] = in.readUTF();
                scores[table][i] = in.readInt();
            }
        }
    }
}
