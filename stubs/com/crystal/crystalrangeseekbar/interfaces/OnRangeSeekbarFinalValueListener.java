// Stand-in for crystalrangeseekbar's OnRangeSeekbarFinalValueListener (not served).
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnRangeSeekbarFinalValueListener {
    void finalValue(Number minValue, Number maxValue);
}
