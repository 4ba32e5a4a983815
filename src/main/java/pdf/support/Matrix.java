/*
 * Holds a 3x3 affine transform in nine floats, row by row. The six PDF-style entries a, b, c, d,
 * e, f sit at indices 0, 1, 3, 4, 6 and 7, and every constructor leaves the last column at 0, 0,
 * 1. A point is treated as the row vector [x y 1] times the matrix, so a translation sits in the
 * bottom row. multiply composes two matrices into a destination, and toAffine hands the same six
 * entries to an AffineTransform.
 */
package pdf.support;

import android.graphics.PointF;

import com.tom_roush.harmony.awt.geom.AffineTransform;
import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSNumber;

public final class Matrix implements Cloneable {
    /**
     * Identity in the same row-major layout. The no-arg constructor copies it, so no instance
     * shares this array.
     */
    public static final float[] IDENTITY;
    public final float[] values;

    static {
        float[] identity = new float[]{
                1f, 0f, 0f,
                0f, 1f, 0f,
                0f, 0f, 1f
        };
        IDENTITY = identity;
    }

    public Matrix() {
        values = new float[IDENTITY.length];
        System.arraycopy(IDENTITY, 0, values, 0, IDENTITY.length);
    }

    /**
     * Indices 2 and 5 keep the array's default 0, and index 8 is set to 1, so the last column
     * stays 0, 0, 1.
     */
    public Matrix(float m00, float m01, float m10, float m11, float m20, float m21) {
        values = new float[IDENTITY.length];
        values[0] = m00;
        values[1] = m01;
        values[3] = m10;
        values[4] = m11;
        values[6] = m20;
        values[7] = m21;
        values[8] = 1;
    }

    /**
     * Takes the six affine entries from positions 0 to 5 of the array, in constructor order. Each
     * element is cast to COSNumber, so any other element type throws ClassCastException.
     */
    public Matrix(COSArray array) {
        values = new float[IDENTITY.length];
        values[0] = ((COSNumber) array.getObject(0)).floatValue();
        values[1] = ((COSNumber) array.getObject(1)).floatValue();
        values[3] = ((COSNumber) array.getObject(2)).floatValue();
        values[4] = ((COSNumber) array.getObject(3)).floatValue();
        values[6] = ((COSNumber) array.getObject(4)).floatValue();
        values[7] = ((COSNumber) array.getObject(5)).floatValue();
        values[8] = 1;
    }

    /**
     * Example: translation(5, 0) moves the point (1, 1) to (6, 1) in transformPoint.
     */
    public static Matrix translation(final float dx, final float dy) {
        Matrix m = new Matrix();
        m.values[6] = dx;
        m.values[7] = dy;
        return m;
    }

    @Override
    public Matrix clone() {
        Matrix m = new Matrix();
        System.arraycopy(values, 0, m.values, 0, 9);
        return m;
    }

    /**
     * Passes the six affine entries in the same a, b, c, d, e, f order as the six-float
     * constructor.
     */
    public AffineTransform toAffine() {
        return new AffineTransform(values[0], values[1], values[3], values[4], values[6], values[7]);
    }

    /**
     * With no rotation or skew, the x scale is returned as stored, sign included. Otherwise it is
     * the length of the first row. Example: [0, 2, -2, 0] gives sqrt(0 + 4) = 2.
     */
    public float getScale() {
        if (values[1] == 0 && values[3] == 0) {
            return values[0];
        }
        return (float) Math.sqrt(Math.pow(values[0], 2) + Math.pow(values[1], 2));
    }

    public float getTranslateX() {
        return values[6];
    }

    public float getTranslateY() {
        return values[7];
    }

    public Matrix multiply(final Matrix m2) {
        // dest starts as the identity, so a null m2 yields an identity matrix.
        return multiply(m2, new Matrix());
    }

    /**
     * Computes this × m2, each row of this times each column of m2, into dest, which is also
     * returned. Example: translation(1, 2).multiply(translation(3, 4)) gives rv[6] = 1·1 + 2·0 +
     * 1·3 = 4 and rv[7] = 6, a translation by (4, 6).
     */
    public Matrix multiply(final Matrix m2, Matrix dest) {
        if (m2 == null || m2.values == null) {
            return dest;
        }
        float[] m1 = this.values;
        float[] m2Values = m2.values;
        // operands that are also the destination are copied before being overwritten
        if (this == dest) {
            float[] m1Copy = new float[m1.length];
            System.arraycopy(m1, 0, m1Copy, 0, m1.length);
            m1 = m1Copy;
        }
        if (m2 == dest) {
            float[] m2Copy = new float[m2Values.length];
            System.arraycopy(m2Values, 0, m2Copy, 0, m2Values.length);
            m2Values = m2Copy;
        }

        float[] rv = dest.values;
        rv[0] = m1[0] * m2Values[0] + m1[1] * m2Values[3] + m1[2] * m2Values[6];
        rv[1] = m1[0] * m2Values[1] + m1[1] * m2Values[4] + m1[2] * m2Values[7];
        rv[2] = m1[0] * m2Values[2] + m1[1] * m2Values[5] + m1[2] * m2Values[8];
        rv[3] = m1[3] * m2Values[0] + m1[4] * m2Values[3] + m1[5] * m2Values[6];
        rv[4] = m1[3] * m2Values[1] + m1[4] * m2Values[4] + m1[5] * m2Values[7];
        rv[5] = m1[3] * m2Values[2] + m1[4] * m2Values[5] + m1[5] * m2Values[8];
        rv[6] = m1[6] * m2Values[0] + m1[7] * m2Values[3] + m1[8] * m2Values[6];
        rv[7] = m1[6] * m2Values[1] + m1[7] * m2Values[4] + m1[8] * m2Values[7];
        rv[8] = m1[6] * m2Values[2] + m1[7] * m2Values[5] + m1[8] * m2Values[8];
        return dest;
    }

    /**
     * Reads only the six affine entries; indices 2, 5 and 8 are taken to be 0, 0, 1. The math is
     * done in double and narrowed to float for the PointF.
     */
    public PointF transformPoint(final double x, final double y) {
        final float m00 = values[0];
        final float m01 = values[1];
        final float m10 = values[3];
        final float m11 = values[4];
        final float m20 = values[6];
        final float m21 = values[7];

        final double transformX = m00 * x + m10 * y + m20;
        final double transformY = m01 * x + m11 * y + m21;

        return new PointF((float) transformX, (float) transformY);
    }

    @Override
    public String toString() {
        // Prints only the six affine entries, in a, b, c, d, e, f order.
        StringBuffer result = new StringBuffer("");
        result.append("[").append(values[0] + ",").append(values[1] + ",")
                .append(values[3] + ",").append(values[4] + ",").append(values[6] + ",")
                .append(values[7] + "]");
        return result.toString();
    }
}
