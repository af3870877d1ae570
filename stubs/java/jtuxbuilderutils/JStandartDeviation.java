package jtuxbuilderutils;

/**
 * Stand-in for JStandartDeviation of the outside utility library jtuxbuilderutils, which can't be
 * had: the standard deviation of the values added so far.
 *
 * Population standard deviation (divided by n), computed with Welford's running update so large
 * nanosecond values keep their precision; 0 until two values were added. The result is rounded to
 * a whole number in the unit of the values, as its callers divide it into longs.
 */
public class JStandartDeviation {

    private long count;
    private double mean;
    private double sumOfSquaredDeviations;

    public JStandartDeviation() {
    }

    public void addData(long value) {
        count++;
        double delta = value - mean;
        mean += delta / count;
        sumOfSquaredDeviations += delta * (value - mean);
    }

    public long getStandardDeviation() {
        if (count < 2) {
            return 0L;
        }
        return Math.round(Math.sqrt(sumOfSquaredDeviations / count));
    }
}
