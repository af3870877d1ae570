/*
 * Computes summary statistics for lists of measured test values: a median over longs, a median
 * over doubles, and a simple arithmetic mean over floats. Each returns zero for a null or empty
 * list.
 */
package dordelia.util.math;

import java.util.Collections;
import java.util.List;

// + Utilitário para cálculo de resultados de testes
public class TestResultCalculator {

    /**
     * Sorts the given list in place, so the caller sees it reordered. For an even count it
     * averages the two middle values with integer division. For example, [5, 1, 4, 2] sorts to [1,
     * 2, 4, 5], positions 1 and 2 give (2 + 4) / 2 = 3, and middle values 2 and 5 truncate to 3.
     */
    public static long calcularMediana(List<Long> entries) {
        long toReturn = 0;
        if (entries != null && !entries.isEmpty()) {
            Collections.sort(entries);
            if (entries.size() == 1) {
                toReturn = entries.get(0);
            } else {
                if (entries.size() % 2 == 0) {
                    int e1Pos = (entries.size() / 2) - 1;
                    int e2Pos = e1Pos + 1;
                    toReturn = (entries.get(e1Pos) + entries.get(e2Pos)) / 2;
                } else {
                    toReturn = entries.get(entries.size() / 2);
                }
            }
        }
        return toReturn;
    }

    /**
     * Chooses the middle value the same way as the long version, but an even-count average keeps
     * its fraction: 2.0 and 5.0 give 3.5.
     */
    public static double calcularMedianaFloat(List<Double> entries) {
        double toReturn = 0.0;
        if (entries != null && !entries.isEmpty()) {
            Collections.sort(entries);
            if (entries.size() == 1) {
                toReturn = entries.get(0);
            } else {
                if (entries.size() % 2 == 0) {
                    int e1Pos = (entries.size() / 2) - 1;
                    int e2Pos = e1Pos + 1;
                    toReturn = (entries.get(e1Pos) + entries.get(e2Pos)) / 2;
                } else {
                    toReturn = entries.get(entries.size() / 2);
                }
            }
        }
        return toReturn;
    }

    public static float calcularMediaAritmeticaSimples(List<Float> values) {
        float toReturn = 0;
        if (values != null && !values.isEmpty()) {
            float sum = 0;
            for (float fl : values) {
                sum += fl;
            }
            // A zero sum skips the division and returns 0, the same value the division would give.
            if (sum != 0) {
                toReturn = sum / values.size();
            }
        }
        return toReturn;
    }
}
