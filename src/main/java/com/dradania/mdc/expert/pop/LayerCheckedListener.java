/*
 * Applies each layer switch toggle straight to the LayerSwitcher bound to the popup, choosing the
 * visibility setter by the switch's view id. The listener has no state of its own beyond the popup
 * reference.
 */
package com.dradania.mdc.expert.pop;

import android.widget.CompoundButton;

import com.dradania.mdc.expert.R;

// 图层开关监听
class LayerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final LayerSwitcherPopup popup;

    LayerCheckedListener(LayerSwitcherPopup popup) {
        this.popup = popup;
    }

    /**
     * Maps each switch id to the matching visibility setter on the currently bound layerSwitcher.
     * The danger switch shows the monitoring points, the eco switch the estate areas.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switcher is read from popup.layerSwitcher on every event, so after a rebind the same
        // listener drives the new switcher; ids not listed here are ignored.
        switch (buttonView.getId()) {
            case R.id.scope_layer_switch: {
                // 考察范围
                popup.layerSwitcher.setScopeVisible(isChecked);
                break;
            }

            case R.id.survey_layer_switch: {
                // 考察图层
                popup.layerSwitcher.setSurveyVisible(isChecked);
                break;
            }

            case R.id.element_layer_switch: {
                // 要素图层
                popup.layerSwitcher.setElementVisible(isChecked);
                break;
            }

            case R.id.trace_layer_switch: {
                // 轨迹图层
                popup.layerSwitcher.setTraceVisible(isChecked);
                break;
            }

            case R.id.street_layer_switch: {
                // 街景点图层
                popup.layerSwitcher.setStreetVisible(isChecked);
                break;
            }

            // The two high-resolution switches are independent; turning one on does not turn the
            // other off here.
            case R.id.high_map_layer_switch: {
                // 高精图
                popup.layerSwitcher.setHighResMapVisible(isChecked);
                break;
            }

            case R.id.high_satellite_layer_switch: {
                // 高精卫星
                popup.layerSwitcher.setHighResSatelliteVisible(isChecked);
                break;
            }

            case R.id.city_texture_layer_switch: {
                // 城市纹理
                popup.layerSwitcher.setCityTextureVisible(isChecked);
                break;
            }

            case R.id.danger_layer_switch: {
                // 危险源
                popup.layerSwitcher.setHousePointVisible(isChecked);
                break;
            }

            case R.id.eco_layer_switch: {
                // 环保图层
                popup.layerSwitcher.setHouseAreaVisible(isChecked);
                break;
            }
        }
    }
}
