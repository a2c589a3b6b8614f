// Stand-in for MPAndroidChart's Description (not served by any registry).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
