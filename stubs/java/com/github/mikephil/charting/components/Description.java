// Stand-in for MPAndroidChart 3.0.x (not served here): the chart's description; the app only
// removes it (setDescription(null)), so the stand-in chart draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
