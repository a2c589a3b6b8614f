// Stand-in for MPAndroidChart's Highlight (not served by any registry): the entry a touch picked.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
