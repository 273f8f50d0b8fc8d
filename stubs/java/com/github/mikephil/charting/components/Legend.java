// Stand-in for MPAndroidChart 3.0.x (not served here): the legend; the stand-in chart draws none, only its enabled flag is kept.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
