/*
 * Plain stand-in for MPAndroidChart's highlight: only its type is used (by the selection listener);
 * LineChart selects nothing.
 */
package com.github.mikephil.charting.utils;

public class Highlight {
}
