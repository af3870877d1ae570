/*
 * Turns vectors and angle arithmetic into values for one draw direction, with one shared instance
 * per direction chosen by forDirection. Both instances get a vector's angle from computeAngle. The
 * anticlockwise one uses that angle as is and adds offsets. The clockwise one mirrors angles by
 * subtracting them from the full-turn constant and reverses the order of subtraction.
 */
package com.rentavan.charts;

/**
 * Tool for converting a vector to an angle for a given draw direction.
 */
abstract class AngleConverter {

    abstract float normalizeAngle(float angle);

    abstract float offsetAngle(float a, float b);

    abstract float deltaAngle(float a, float b);

    abstract float angleOf(double x, double y);

    /**
     * Takes atan2 of the vector, shifts it by a fixed offset and normalizes it with AngleMath, so
     * both directions start from the same reference angle.
     */
    float computeAngle(double x, double y) {
        return AngleMath.normalize((float) (Math.atan2(y, x) + 1.5707963267948966));
    }

    static AngleConverter ANTICLOCKWISE = new AngleConverter() {

        @Override
        float offsetAngle(float a, float b) {
            return AngleMath.normalize(a + b);
        }

        @Override
        float deltaAngle(float a, float b) {
            return AngleMath.normalize(a - b);
        }

        @Override
        float angleOf(double x, double y) {
            return computeAngle(x, y);
        }

        @Override
        float normalizeAngle(float toNormalize) {
            return toNormalize;
        }
    };

    static AngleConverter CLOCKWISE = new AngleConverter() {

        @Override
        float offsetAngle(float a, float b) {
            // Gives the same b minus a result as deltaAngle, so in this direction an offset
            // subtracts the first argument from the second.
            return AngleMath.normalize(b - a);
        }

        @Override
        float deltaAngle(float a, float b) {
            return AngleMath.normalize(b - a);
        }

        @Override
        float angleOf(double x, double y) {
            // The float form of the full-turn constant in normalizeAngle mirrors the anticlockwise
            // angle.
            return 6.2831855F - computeAngle(x, y);
        }

        @Override
        float normalizeAngle(float toNormalize) {
            // this expression is equivalent to 2pi - theta
            return (float) (6.283185307179586 - toNormalize);
        }
    };

    /**
     * Any direction other than ANTICLOCKWISE, null included, yields CLOCKWISE.
     */
    static AngleConverter forDirection(PieDonutSeries.DrawDirection drawDirection) {
        if (drawDirection == PieDonutSeries.DrawDirection.ANTICLOCKWISE) {
            return ANTICLOCKWISE;
        }
        return CLOCKWISE;
    }
}
